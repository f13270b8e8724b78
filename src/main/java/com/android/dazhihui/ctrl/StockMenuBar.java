/*
 * Draws and handles a two-row menu bar for the stock screens. The top row holds category icons
 * taken from AppState.menuItems for menuId; when tabIndex is 0 or more, a row of text labels from
 * AppState.tabLabels sits below it. onPress decides which row a touch hit, turns its x coordinate
 * into categoryIndex or itemIndex and calls performSelection. That method casts the hosting screen
 * in windows to the type that menuId or tabIndex implies and changes its period, K-line type,
 * sub-type or filter, or starts another screen. onDraw paints both rows from the same fields and
 * also computes tabItemWidth and paged, which onPress reads, so a tab row must be drawn before
 * touches on it can be mapped; rows with more than six labels show six slots with arrow slots,
 * shifted by pageOffset.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;

import com.android.dazhihui.AppState;
import com.android.dazhihui.HitArea;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.util.ActivityNav;
import com.android.dazhihui.util.AppUtil;
import com.android.dazhihui.view.BrowserScreen;
import com.android.dazhihui.view.CashRankingScreen;
import com.android.dazhihui.view.FundListScreen;
import com.android.dazhihui.view.KlineScreen;
import com.android.dazhihui.view.MinuteScreen;
import com.android.dazhihui.view.PartstaticScreen;
import com.android.dazhihui.view.StockListScreen;
import com.android.dazhihui.view.StockPondScreen;
import com.android.dazhihui.view.StockRegionListScreen;
import com.android.dazhihui.view.SubMenuScreen;

public final class StockMenuBar extends BaseControl {
    /**
     * Which row the last press landed in; onPress sets exactly one of the pair, and
     * performSelection tests inTabBar before inCategoryBar.
     */
    public boolean inCategoryBar;
    public boolean inTabBar;

    private String indexCode = "SH000300";
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Pixel width of one visible tab slot, set only by onDraw as width divided by the visible slot
     * count (at most 6); onPress divides the touch x by it, so it holds the value from the last
     * drawn tab row.
     */
    int tabItemWidth;
    /**
     * While true, onDraw paints the categoryIndex cell with the background fill, the indicator
     * image and the selected icon. Category presses and holdCategory set it; onRelease and some
     * selections in performSelection clear it.
     */
    public boolean categoryHeld;
    /**
     * True from a press inside the bar until onRelease; onDrag only turns a drag into a press
     * while this is false, so one gesture selects once.
     */
    private boolean menuPressed;
    /**
     * How many labels of the current tab row are scrolled past; a label index is itemIndex +
     * pageOffset. Only the arrow slots and the menuId 4 path change it, and closeTab resets it to
     * 0.
     */
    private int pageOffset;
    /**
     * Recomputed on every draw of the selection; false when the selected slot is an arrow that the
     * current page does not show, so no highlight is painted.
     */
    private boolean showSelection;
    /**
     * Set by onDraw when the tab row has more than six labels; onPress then remaps the touched
     * slot to an arrow code or to a label index, matching how onDraw laid the slots out.
     */
    private boolean paged;
    /**
     * Package-private; when 0, bars with menuId 0 or 1 draw icon 8 in category slot 2, and menuId
     * 0 category 3 picks period 3 instead of 4.
     */
    int minuteVariant;

    /**
     * The icon row: full bar width, header image height, at the bar's top.
     */
    private HitArea categoryArea;
    /**
     * The tab row's hit box starts at tabTop and is 30% of the screen high, taller than the drawn
     * tab bar.
     */
    private HitArea tabArea;
    int tabTop;
    int categoryHeight;
    int categoryWidth;
    int iconOffset;
    int tabHeight;
    /**
     * Index of the touched or host-chosen category; it indexes the menuItems entry for menuId, and
     * onDraw pulls it back into range when it is too large.
     */
    int categoryIndex;
    /**
     * Row of AppState.tabLabels that is shown; -1 means no tab row, and both onPress and onDraw
     * skip tab handling then.
     */
    public int tabIndex;
    /**
     * Whether onDraw paints the highlighted tab slot; openTab, tab presses, selectItem and
     * showTabSelection set it, closeTab clears it.
     */
    public boolean selectionDirty;
    /**
     * Index into AppState.menuItems and the key that performSelection and onRelease switch on; the
     * constructors overwrite the default.
     */
    int menuId = 8;
    int textBaseline;
    /**
     * Slot-relative index of the chosen tab label after onPress remapping, or -1/-2 for the arrow
     * slots.
     */
    int itemIndex;

    /**
     * Builds a stock pond bar (menuId 8), the kind whose categories drive StockPondScreen.
     */
    public StockMenuBar(Context context, int tabIndex) {
        this(context, 8, tabIndex);
    }

    /**
     * A bar for the screen kind {@code menuId} (0/3 minute, 1/4 K-line, 2/5/6 lists, 7 funds, 8
     * stock pond), opened on tab row {@code tabIndex} (-1: none).
     */
    public StockMenuBar(Context context, int menuId, int tabIndex) {
        super(context);
        this.menuId = menuId;
        this.tabIndex = tabIndex;
        // The bar's area is the header width and covers the icon row plus the tab bar image and
        // one extra pixel; the taller tabArea set below is cut back to this area by onPress.
        int width = AppState.headerImage.getWidth();
        int height = AppState.headerImage.getHeight() + (AppState.tabBarImage.getHeight() + 1);
        setArea(new HitArea(0, 0, width, height));
        // Only the first icon's width is used to centre every icon in its cell.
        int firstIcon = ((int[]) AppState.menuItems.elementAt(this.menuId))[0];
        this.categoryArea = new HitArea(this.left, this.top, this.width, AppState.headerImage.getHeight());
        this.tabTop = this.top + this.categoryArea.height;
        this.tabArea = new HitArea(this.left, this.tabTop, this.width, (AppState.screenHeight * 30) / 100);
        // Cells share the width evenly, with integer division; for example a 480-pixel bar with 5
        // icons gives 96-pixel cells.
        this.categoryWidth = this.width / ((int[]) AppState.menuItems.elementAt(this.menuId)).length;
        this.categoryHeight = this.categoryArea.height;
        // Half the spare room in a cell; with 96-pixel cells and a 64-pixel icon, each icon starts
        // 16 pixels into its cell.
        this.iconOffset = (this.categoryWidth - AppState.menuIcons[firstIcon].getWidth()) >> 1;
        this.tabHeight = AppState.tabBarImage.getHeight();
        // Centres text of AppState.fontSize vertically in the tab bar, one pixel below tabTop (the
        // bar's drawn height, not the taller hit area). For example, tabHeight 36 and fontSize 20
        // give tabTop + 9.
        this.textBaseline = this.tabTop + 1 + ((this.tabHeight - AppState.fontSize) >> 1);
        this.categoryIndex = 0;
        this.itemIndex = 0;
        this.categoryHeld = false;
        this.selectionDirty = false;
        this.paint.setTextSize(AppState.fontSize);
    }

    /**
     * Applies the current press to the hosting screen. Tab presses are read from tabIndex and
     * itemIndex + pageOffset; category presses from menuId and categoryIndex. Every cast assumes
     * windows is the screen type that goes with the menuId or tab row, so each tab row and menu
     * kind must only be used on that screen.
     */
    private void performSelection() {
        if (this.inTabBar) {
            // -1 and -2 stand for the two page arrows of a paged tab bar
            if (this.itemIndex == -1) {
                this.pageOffset++;
            } else if (this.itemIndex == -2) {
                this.pageOffset--;
            } else {
                // Tab rows 0 to 3 map itemIndex directly without pageOffset; row 4 adds
                // pageOffset, and any other row is treated as a stock pond list row.
                switch (this.tabIndex) {
                    // Row 0: items 0, 1 and 2 give periods 1, 2 and 3.
                    case 0:
                        if (this.itemIndex == 0) {
                            ((MinuteScreen) this.windows).setPeriod(1);
                        } else if (this.itemIndex == 1) {
                            ((MinuteScreen) this.windows).setPeriod(2);
                        } else if (this.itemIndex == 2) {
                            ((MinuteScreen) this.windows).setPeriod(3);
                        }
                        break;
                    // Row 1 lists the same periods with the last two swapped: item 1 gives period
                    // 3 and item 2 gives period 2.
                    case 1:
                        if (this.itemIndex == 0) {
                            ((MinuteScreen) this.windows).setPeriod(1);
                        } else if (this.itemIndex == 1) {
                            ((MinuteScreen) this.windows).setPeriod(3);
                        } else if (this.itemIndex == 2) {
                            ((MinuteScreen) this.windows).setPeriod(2);
                        }
                        break;
                    // Row 2: item n selects K-line type n, for n from 0 to 4.
                    case 2:
                        if (this.itemIndex == 0) {
                            ((KlineScreen) this.windows).setKlineType(0);
                        } else if (this.itemIndex == 1) {
                            ((KlineScreen) this.windows).setKlineType(1);
                        } else if (this.itemIndex == 2) {
                            ((KlineScreen) this.windows).setKlineType(2);
                        } else if (this.itemIndex == 3) {
                            ((KlineScreen) this.windows).setKlineType(3);
                        } else if (this.itemIndex == 4) {
                            ((KlineScreen) this.windows).setKlineType(4);
                        }
                        break;
                    // Row 3 continues the numbering: item n selects K-line type n + 5, so items 0
                    // to 5 give types 5 to 10.
                    case 3:
                        if (this.itemIndex == 0) {
                            ((KlineScreen) this.windows).setKlineType(5);
                        } else if (this.itemIndex == 1) {
                            ((KlineScreen) this.windows).setKlineType(6);
                        } else if (this.itemIndex == 2) {
                            ((KlineScreen) this.windows).setKlineType(7);
                        } else if (this.itemIndex == 3) {
                            ((KlineScreen) this.windows).setKlineType(8);
                        } else if (this.itemIndex == 4) {
                            ((KlineScreen) this.windows).setKlineType(9);
                        } else if (this.itemIndex == 5) {
                            ((KlineScreen) this.windows).setKlineType(10);
                        }
                        break;
                    case 4:
                        // Row 4 may be paged, so the label index adds the page shift; for example
                        // slot item 3 on page offset 2 gives sub-type 5. Sub-types 0 to 7 are
                        // handled, anything else is ignored.
                        int subIndex = this.itemIndex + this.pageOffset;
                        if (subIndex == 0) {
                            ((KlineScreen) this.windows).setSubType(0);
                        } else if (subIndex == 1) {
                            ((KlineScreen) this.windows).setSubType(1);
                        }
                        if (subIndex == 2) {
                            ((KlineScreen) this.windows).setSubType(2);
                        } else {
                            if (subIndex == 3) {
                                ((KlineScreen) this.windows).setSubType(3);
                                break;
                            }
                            if (subIndex == 4) {
                                ((KlineScreen) this.windows).setSubType(4);
                                break;
                            }
                            if (subIndex == 5) {
                                ((KlineScreen) this.windows).setSubType(5);
                                break;
                            }
                            if (subIndex == 6) {
                                ((KlineScreen) this.windows).setSubType(6);
                                break;
                            }
                            if (subIndex == 7) {
                                ((KlineScreen) this.windows).setSubType(7);
                                break;
                            }
                        }
                        break;
                    // The list is only reselected when the pond screen shows a different list,
                    // with the current category kept.
                    default:
                        if (((StockPondScreen) this.windows).getListIndex() != this.itemIndex + this.pageOffset) {
                            ((StockPondScreen) this.windows).setSelection(this.categoryIndex, this.itemIndex + this.pageOffset);
                            break;
                        }
                        break;
                }
            }
        } else if (this.inCategoryBar) {
            Bundle bundle;
            MinuteScreen minuteScreen;
            // On the stock pond bar the first three categories switch pond categories;
            // AppState.subMenus gives each one its tab row, and a tab value of 0 or less leaves
            // the tab row unchanged.
            if (this.menuId == 8 && this.categoryIndex < 3) {
                int tab = AppState.subMenus[this.categoryIndex].tab;
                if (((StockPondScreen) this.windows).getCategoryIndex() != this.categoryIndex) {
                    if (tab > 0) {
                        // closeTab first so the new row starts unpaged at offset 0; openTab then
                        // sets the row, item 0 and the highlight again.
                        closeTab();
                        openTab(tab);
                    }
                    ((StockPondScreen) this.windows).setSelection(this.categoryIndex, 0);
                }
            } else {
                // The meaning of each category slot depends on menuId; combinations without a
                // branch do nothing.
                switch (this.categoryIndex) {
                    case 0:
                        // The list bars open a ranking screen, with the screen id passed in the
                        // bundle, then refresh the open screens.
                        if (this.menuId == 2) {
                            bundle = new Bundle();
                            bundle.putInt("screenId", 20000);
                            this.windows.startScreen(CashRankingScreen.class, bundle);
                            WindowsManager.refreshScreens();
                            break;
                        }
                        if (this.menuId == 6) {
                            bundle = new Bundle();
                            bundle.putInt("screenId", 4013);
                            this.windows.startScreen(CashRankingScreen.class, bundle);
                            WindowsManager.refreshScreens();
                            break;
                        } else if (this.menuId == 4 || this.menuId == 1) {
                            minuteScreen = (MinuteScreen) KlineScreen.getMinuteScreen();
                            if (minuteScreen == null) {
                                this.windows.startScreen(MinuteScreen.class);
                                this.windows.finish();
                                break;
                            }
                            minuteScreen.setMode(0);
                            this.windows.finish();
                            break;
                        } else if (this.menuId == 0 || this.menuId == 3) {
                            if (((MinuteScreen) this.windows).getPeriod() != 0) {
                                ((MinuteScreen) this.windows).setPeriod(0);
                            }
                            ((MinuteScreen) this.windows).showDetailTabs(false);
                            break;
                        } else if (this.menuId == 7) {
                            // Fund bar categories 0 to 4 apply filters 2611 to 2615; the filter is
                            // cleared and reset only when it differs from the current id.
                            if (((FundListScreen) this.windows).getCurrentId() != 2611) {
                                ((FundListScreen) this.windows).clearFilter();
                                ((FundListScreen) this.windows).setFilter(2611);
                                break;
                            }
                        }
                        break;
                    case 1:
                        if (this.menuId == 0 || this.menuId == 3) {
                            // When windows reports a stackSize of 0, the minute screen is first
                            // reset to period 0 with detail tabs hidden, before the K-line screen
                            // opens and is handed this minute screen.
                            if (this.windows.stackSize == 0) {
                                ((MinuteScreen) this.windows).showDetailTabs(false);
                                ((MinuteScreen) this.windows).setPeriod(0);
                            }
                            this.windows.startScreen(KlineScreen.class);
                            KlineScreen.keepMinuteScreen(this.windows);
                            break;
                        } else if (this.menuId == 1) {
                            // Closing the tab row on this K-line bar also drops any page shift
                            // before type 5 is set.
                            closeTab();
                            ((KlineScreen) this.windows).setKlineType(5);
                            break;
                        } else if (this.menuId == 2) {
                            bundle = new Bundle();
                            bundle.putInt("screenId", 1002);
                            this.windows.startScreen(SubMenuScreen.class, bundle);
                            WindowsManager.refreshScreens();
                            break;
                        } else if (this.menuId == 4) {
                            // On menuId 4 this category toggles tab row 4: when it is open the row
                            // is closed and the highlight dropped, otherwise the row opens. In
                            // both cases trend mode is forced back to type 5 and sub-type 5 is
                            // applied unless sub-type 7 is set.
                            if (this.tabIndex == 4) {
                                this.categoryHeld = false;
                                closeTab();
                                if (((KlineScreen) this.windows).getTrendMode() != 0) {
                                    ((KlineScreen) this.windows).setKlineType(5);
                                }
                                if (((KlineScreen) this.windows).getSubType() != 7) {
                                    ((KlineScreen) this.windows).setSubType(5);
                                }
                                break;
                            }
                            if (this.tabIndex >= 0) {
                                openTab(4);
                                // itemIndex 3 plus pageOffset 2 gives label 5, so the highlight
                                // marks the sub-type 5 that is set below; openTab reset itemIndex
                                // to 0, so these assignments must follow it.
                                this.itemIndex = 3;
                                this.pageOffset = 2;
                                if (((KlineScreen) this.windows).getTrendMode() != 0) {
                                    ((KlineScreen) this.windows).setKlineType(5);
                                }
                                if (((KlineScreen) this.windows).getSubType() != 7) {
                                    ((KlineScreen) this.windows).setSubType(5);
                                }
                                break;
                            }
                            openTab(4);
                            this.itemIndex = 3;
                            this.pageOffset = 2;
                            if (((KlineScreen) this.windows).getTrendMode() != 0) {
                                ((KlineScreen) this.windows).setKlineType(5);
                            }
                            if (((KlineScreen) this.windows).getSubType() != 7) {
                                ((KlineScreen) this.windows).setSubType(5);
                            }
                            break;
                        } else if (this.menuId == 5 || this.menuId == 6) {
                            bundle = new Bundle();
                            // The fixed page address is passed to the browser screen under the key
                            // nexturl.
                            bundle.putString("nexturl", "http://news.example/wap/html/1//market/indexqhtouch.html");
                            this.windows.startScreen(BrowserScreen.class, bundle);
                            break;
                        } else if (this.menuId == 7) {
                            if (((FundListScreen) this.windows).getCurrentId() != 2612) {
                                ((FundListScreen) this.windows).clearFilter();
                                ((FundListScreen) this.windows).setFilter(2612);
                                break;
                            }
                        }
                        break;
                    case 2:
                        // Minute bar category 2 shows the detail tabs and moves to period 1 when
                        // another period is active.
                        if (this.menuId == 0) {
                            ((MinuteScreen) this.windows).showDetailTabs(true);
                            if (((MinuteScreen) this.windows).getPeriod() != 1) {
                                ((MinuteScreen) this.windows).setPeriod(1);
                            }
                        } else if (this.menuId == 1) {
                            // As in category 0, a K-line bar hands back to the minute screen, here
                            // opening it with detail tabs, period 1 and mode 2, or starts a fresh
                            // one when none is found.
                            MinuteScreen minute = (MinuteScreen) KlineScreen.getMinuteScreen();
                            if (minute == null) {
                                this.windows.startScreen(MinuteScreen.class);
                                this.windows.finish();
                                break;
                            }
                            minute.showDetailTabs(true);
                            minute.setPeriod(1);
                            minute.setMode(2);
                            this.windows.finish();
                            break;
                        } else if (this.menuId == 2) {
                            bundle = new Bundle();
                            bundle.putInt("screenId", 4500);
                            this.windows.startScreen(StockRegionListScreen.class, bundle);
                            WindowsManager.refreshScreens();
                            break;
                        } else if (this.menuId == 3) {
                            ((MinuteScreen) this.windows).setPeriod(1);
                            break;
                        } else if (this.menuId == 4) {
                            minuteScreen = (MinuteScreen) KlineScreen.getMinuteScreen();
                            if (minuteScreen == null) {
                                this.windows.startScreen(MinuteScreen.class);
                                this.windows.finish();
                                break;
                            }
                            minuteScreen.showDetailTabs(true);
                            minuteScreen.setPeriod(1);
                            minuteScreen.setMode(2);
                            this.windows.finish();
                            break;
                        } else if (this.menuId == 7) {
                            if (((FundListScreen) this.windows).getCurrentId() != 2613) {
                                ((FundListScreen) this.windows).clearFilter();
                                ((FundListScreen) this.windows).setFilter(2613);
                                break;
                            }
                        }
                        break;
                    case 3:
                        if (this.menuId == 0) {
                            ((MinuteScreen) this.windows).showDetailTabs(false);
                            // With minuteVariant 0 this category selects period 3, otherwise
                            // period 4; setPeriod is skipped when the period already matches.
                            if (this.minuteVariant == 0) {
                                if (((MinuteScreen) this.windows).getPeriod() != 3) {
                                    ((MinuteScreen) this.windows).setPeriod(3);
                                }
                                break;
                            }
                            if (((MinuteScreen) this.windows).getPeriod() != 4) {
                                ((MinuteScreen) this.windows).setPeriod(4);
                            }
                            break;
                        } else if (this.menuId == 1) {
                            // Toggle: if a timeframe is set, it is reset to 0 and the highlight
                            // dropped; otherwise the tab row is closed and timeframe 2 applied.
                            if (((KlineScreen) this.windows).getTimeframe() != 0) {
                                this.categoryHeld = false;
                                ((KlineScreen) this.windows).setTimeframe(0);
                                break;
                            }
                            closeTab();
                            ((KlineScreen) this.windows).setTimeframe(2);
                            break;
                        } else if (this.menuId == 2) {
                            // The partial statistics screen opens only when
                            // AppUtil.checkPermission(4, windows) returns true; otherwise the
                            // press does nothing.
                            if (AppUtil.checkPermission(4, this.windows)) {
                                bundle = new Bundle();
                                bundle.putInt("screenId", 4601);
                                this.windows.startScreen(PartstaticScreen.class, bundle);
                                this.windows.finish();
                                break;
                            }
                            break;
                        } else if (this.menuId == 5 || this.menuId == 6) {
                            bundle = new Bundle();
                            bundle.putInt("screenId", 1110);
                            this.windows.startScreen(StockListScreen.class, bundle);
                            WindowsManager.refreshScreens();
                            break;
                        } else if (this.menuId == 3) {
                            ((MinuteScreen) this.windows).setPeriod(3);
                            break;
                        } else if (this.menuId == 4) {
                            if (((KlineScreen) this.windows).getTimeframe() != 0) {
                                this.categoryHeld = false;
                                ((KlineScreen) this.windows).setTimeframe(0);
                                break;
                            }
                            closeTab();
                            ((KlineScreen) this.windows).setTimeframe(1);
                            break;
                        } else if (this.menuId == 8) {
                            bundle = new Bundle();
                            bundle.putInt("screenId", 20000);
                            this.windows.startScreen(CashRankingScreen.class, bundle);
                            WindowsManager.refreshScreens();
                            break;
                        } else if (this.menuId == 7) {
                            if (((FundListScreen) this.windows).getCurrentId() != 2614) {
                                ((FundListScreen) this.windows).clearFilter();
                                ((FundListScreen) this.windows).setFilter(2614);
                                break;
                            }
                        }
                        break;
                    case 4:
                        if (this.menuId == 0) {
                            ((MinuteScreen) this.windows).showDetailTabs(false);
                            // If period 5 is already set, the call is skipped and the case ends at
                            // its final break.
                            if (((MinuteScreen) this.windows).getPeriod() != 5) {
                                ((MinuteScreen) this.windows).setPeriod(5);
                                break;
                            }
                        } else if (this.menuId == 3) {
                            ((MinuteScreen) this.windows).setPeriod(2);
                            break;
                        } else if (this.menuId == 2) {
                            bundle = new Bundle();
                            bundle.putInt("screenId", 1110);
                            this.windows.startScreen(StockListScreen.class, bundle);
                            WindowsManager.refreshScreens();
                            break;
                        } else if (this.menuId == 5 || this.menuId == 6) {
                            if (AppUtil.checkPermission(4, this.windows)) {
                                bundle = new Bundle();
                                bundle.putInt("screenId", 4601);
                                this.windows.startScreen(PartstaticScreen.class, bundle);
                                this.windows.finish();
                                break;
                            }
                            break;
                        } else if (this.menuId == 1) {
                            if (((KlineScreen) this.windows).getTimeframe() != 0) {
                                this.categoryHeld = false;
                                ((KlineScreen) this.windows).setTimeframe(0);
                                break;
                            }
                            closeTab();
                            ((KlineScreen) this.windows).setTimeframe(1);
                            break;
                        } else if (this.menuId == 4) {
                            if (((KlineScreen) this.windows).getTimeframe() != 0) {
                                this.categoryHeld = false;
                                ((KlineScreen) this.windows).setTimeframe(0);
                                break;
                            }
                            closeTab();
                            ((KlineScreen) this.windows).setTimeframe(2);
                            break;
                        } else if (this.menuId == 8) {
                            bundle = new Bundle();
                            bundle.putInt("screenId", 1002);
                            this.windows.startScreen(SubMenuScreen.class, bundle);
                            WindowsManager.refreshScreens();
                            break;
                        } else if (this.menuId == 7) {
                            if (((FundListScreen) this.windows).getCurrentId() != 2615) {
                                ((FundListScreen) this.windows).clearFilter();
                                ((FundListScreen) this.windows).setFilter(2615);
                                break;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Shows a tab row from its first visible slot; pageOffset is kept, so callers that need the
     * first page call closeTab beforehand.
     */
    private void openTab(int tabIndex) {
        this.tabIndex = tabIndex;
        this.selectionDirty = true;
        this.itemIndex = 0;
    }

    /**
     * Hides the tab row and its highlight and resets paging, so the next row opens on its first
     * page.
     */
    private void closeTab() {
        this.pageOffset = 0;
        this.tabIndex = -1;
        this.selectionDirty = false;
    }

    @Override
    public final void onShow() {
    }

    @Override
    public final void onHide(int i) {
    }

    @Override
    public final void onPress(int x, int y) {
        // Presses outside area are ignored. The tab area is 30% of the screen high, but only the
        // part inside area ever receives presses.
        if (this.area.contains(x, y)) {
            AppUtil.log("menu press");
            this.menuPressed = true;
            // Tab presses need an open row; their x is divided by tabItemWidth from the last
            // onDraw, then capped to the last label and to the sixth slot.
            if (this.tabIndex >= 0 && this.tabArea.contains(x, y)) {
                this.selectionDirty = true;
                this.inCategoryBar = false;
                this.inTabBar = true;
                int length = ((String[]) AppState.tabLabels.elementAt(this.tabIndex)).length;
                int index = x / this.tabItemWidth;
                if (index >= length) {
                    index = length - 1;
                }
                if (index >= 6) {
                    index = 5;
                }
                // Turns a touched slot into the code performSelection expects, mirroring onDraw's
                // layout. Example with 8 labels: at offset 0 the slots show the left arrow then
                // labels 0 to 4, so slot 0 gives -1 and slot 3 gives item 2 (label 2). At offset 3
                // the slots show labels 3 to 7 then the right arrow, so slot 5 gives -2 and slot 1
                // gives item 1 (label 4).
                if (this.paged) {
                    if (this.pageOffset > 0) {
                        if (index == 5) {
                            index = -2;
                        } else if (this.pageOffset + 6 <= ((String[]) AppState.tabLabels.elementAt(this.tabIndex)).length) {
                            index = index == 0 ? -1 : index - 1;
                        }
                    } else if (this.pageOffset + 6 <= ((String[]) AppState.tabLabels.elementAt(this.tabIndex)).length) {
                        index = index == 0 ? -1 : index - 1;
                    }
                }
                this.itemIndex = index;
                performSelection();
            } else if (this.categoryArea.contains(x, y)) {
                this.inTabBar = false;
                this.inCategoryBar = true;
                this.categoryHeld = true;
                int index = x / this.categoryWidth;
                int length = ((int[]) AppState.menuItems.elementAt(this.menuId)).length;
                if (index >= length) {
                    index = length - 1;
                }
                this.categoryIndex = index;
                performSelection();
            }
        }
    }

    /**
     * Lets the hosting screen turn the category highlight on without a press.
     */
    public final void holdCategory() {
        this.categoryHeld = true;
    }

    /**
     * No range check here; onDraw clamps an index past the last icon when it draws the highlight.
     */
    public final void setCategoryIndex(int categoryIndex) {
        this.categoryIndex = categoryIndex;
    }

    /**
     * Keeps the category highlight after release except on menuId 5/6 for categories 1, 2 and 5
     * and on menuId 2 for category 5, where it only shows while pressed; menuId 0 always keeps it.
     */
    @Override
    public final void onRelease(int x, int y) {
        if (this.categoryHeld && this.menuId != 0) {
            if (this.menuId == 6 || this.menuId == 5) {
                if (this.categoryIndex == 1 || this.categoryIndex == 2 || this.categoryIndex == 5) {
                    this.categoryHeld = false;
                }
            } else if (this.menuId == 2 && this.categoryIndex == 5) {
                this.categoryHeld = false;
            }
        }
        AppUtil.log("menu release");
        // Clearing the flag lets the next drag count as a new press.
        this.menuPressed = false;
    }

    @Override
    public final void onDoubleTap(int x, int y) {
    }

    public final void showTabSelection() {
        this.selectionDirty = true;
    }

    /**
     * Ignored when no tab row is open; index is slot-relative, in the same coding as itemIndex,
     * and only changes the highlight without calling performSelection.
     */
    public final void selectItem(int index) {
        if (this.tabIndex >= 0) {
            this.selectionDirty = true;
            this.itemIndex = index;
        }
    }

    @Override
    public final void onDrag(int x, int y) {
        // A drag that starts outside the bar and moves into it is treated as a press once it
        // reaches the area; drags after a press are ignored until release.
        if (!this.menuPressed) {
            onPress(x, y);
        }
    }

    /**
     * Paints the icon row, then the held category highlight, then the tab row labels and its
     * highlighted slot. Each call sets tabItemWidth and paged for the current row, which the next
     * onPress reads, and it may pull categoryIndex back into range.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        ActivityNav.drawBitmap(AppState.headerImage, this.left, this.top, canvas);
        int length = ((int[]) AppState.menuItems.elementAt(this.menuId)).length;
        for (int i = 0; i < length; i++) {
            // The held cell is skipped here and drawn afterwards with its selected icon on top of
            // the fill.
            if (!this.categoryHeld || i != this.categoryIndex) {
                // Minute and K-line bars with minuteVariant 0 replace the slot 2 icon with icon 8,
                // in both the plain and selected sets.
                if ((this.menuId == 0 || this.menuId == 1) && this.minuteVariant == 0 && i == 2) {
                    ActivityNav.drawBitmap(AppState.menuIcons[8], (this.left + this.iconOffset) + (this.categoryWidth * i), this.top, canvas);
                } else {
                    ActivityNav.drawBitmap(AppState.menuIcons[((int[]) AppState.menuItems.elementAt(this.menuId))[i]], (this.left + this.iconOffset) + (this.categoryWidth * i), this.top, canvas);
                }
            }
        }
        if (this.categoryHeld) {
            // save and restore enclose the fill and indicator drawing of the held cell.
            canvas.save();
            ActivityNav.fillRect(this.left + (this.categoryWidth * this.categoryIndex), this.top, this.categoryWidth, this.categoryHeight, canvas);
            ActivityNav.drawBitmap(AppState.indicatorImage, this.left + (this.categoryWidth * this.categoryIndex), this.top, canvas);
            canvas.restore();
            if ((this.menuId == 0 || this.menuId == 1) && this.minuteVariant == 0 && this.categoryIndex == 2) {
                ActivityNav.drawBitmap(AppState.menuIconsSelected[8], (this.left + this.iconOffset) + (this.categoryIndex * this.categoryWidth), this.top, canvas);
            } else {
                // A too-large categoryIndex is stored back as the last icon index, so later
                // presses and draws use the corrected value.
                if (this.categoryIndex >= ((int[]) AppState.menuItems.elementAt(this.menuId)).length) {
                    this.categoryIndex = ((int[]) AppState.menuItems.elementAt(this.menuId)).length - 1;
                }
                ActivityNav.drawBitmap(AppState.menuIconsSelected[((int[]) AppState.menuItems.elementAt(this.menuId))[this.categoryIndex]], (this.left + this.iconOffset) + (this.categoryIndex * this.categoryWidth), this.top, canvas);
            }
        }
        if (this.tabIndex >= 0) {
            int index;
            // Rows of more than six labels are cut to six slots; for example 8 labels on a
            // 480-pixel bar give six 80-pixel slots, and label text is centred at left + 40 + 80 ×
            // slot.
            this.paged = false;
            length = ((String[]) AppState.tabLabels.elementAt(this.tabIndex)).length;
            if (length > 6) {
                length = 6;
                this.paged = true;
            }
            this.tabItemWidth = this.width / length;
            ActivityNav.drawBitmap(AppState.tabBarImage, this.left, this.tabTop, canvas);
            for (index = 0; index < length; index++) {
                String str;
                // With pageOffset above 0, slot 5 is the right arrow; if the labels run out before
                // six slots, slots 0 to 4 show labels pageOffset to pageOffset + 4; otherwise slot
                // 0 is the left arrow and slots 1 to 4 show labels from pageOffset. At offset 0
                // slot 0 is the left arrow and slots 1 to 5 show labels 0 to 4.
                if (this.paged) {
                    if (this.pageOffset > 0) {
                        if (index == 5) {
                            str = ">>";
                        } else if (this.pageOffset + 6 > ((String[]) AppState.tabLabels.elementAt(this.tabIndex)).length) {
                            str = ((String[]) AppState.tabLabels.elementAt(this.tabIndex))[this.pageOffset + index];
                        } else if (index == 0) {
                            str = "<<";
                        } else {
                            str = ((String[]) AppState.tabLabels.elementAt(this.tabIndex))[(index - 1) + this.pageOffset];
                        }
                    } else if (this.pageOffset + 6 <= ((String[]) AppState.tabLabels.elementAt(this.tabIndex)).length) {
                        if (index == 0) {
                            str = "<<";
                        } else {
                            str = ((String[]) AppState.tabLabels.elementAt(this.tabIndex))[(index - 1) + this.pageOffset];
                        }
                    } else {
                        str = "";
                    }
                } else {
                    str = ((String[]) AppState.tabLabels.elementAt(this.tabIndex))[index];
                }
                this.paint.setColor(Color.BLACK);
                ActivityNav.drawText(str, this.left + (this.tabItemWidth / 2) + (this.tabItemWidth * index), this.textBaseline, Paint.Align.CENTER, canvas, this.paint);
            }
            // The highlight position follows the same layout: a label item sits one slot to the
            // right when a left arrow occupies slot 0, and an arrow code that the current page
            // does not show clears showSelection so only an empty label is drawn.
            if (this.selectionDirty) {
                int itemX;
                String str2;
                this.showSelection = true;
                index = this.itemIndex;
                if (this.paged) {
                    if (this.pageOffset > 0) {
                        if (index == -2) {
                            str2 = ">>";
                            itemX = this.left + this.tabItemWidth * 5;
                        } else if (this.pageOffset + 6 > ((String[]) AppState.tabLabels.elementAt(this.tabIndex)).length) {
                            if (index == -1) {
                                str2 = "";
                                this.showSelection = false;
                                itemX = 0;
                            } else {
                                str2 = ((String[]) AppState.tabLabels.elementAt(this.tabIndex))[index + this.pageOffset];
                                itemX = this.left + this.tabItemWidth * index;
                            }
                        } else if (index == -1) {
                            str2 = "<<";
                            itemX = this.left;
                        } else {
                            str2 = ((String[]) AppState.tabLabels.elementAt(this.tabIndex))[index + this.pageOffset];
                            itemX = this.left + this.tabItemWidth * (index + 1);
                        }
                    } else if (this.pageOffset + 6 <= ((String[]) AppState.tabLabels.elementAt(this.tabIndex)).length) {
                        if (index == -1) {
                            str2 = "<<";
                            itemX = this.left;
                        } else if (index == -2) {
                            str2 = "";
                            this.showSelection = false;
                            itemX = 0;
                        } else {
                            str2 = ((String[]) AppState.tabLabels.elementAt(this.tabIndex))[index + this.pageOffset];
                            itemX = this.left + this.tabItemWidth * (index + 1);
                        }
                    } else {
                        str2 = "";
                        itemX = 0;
                    }
                } else {
                    str2 = ((String[]) AppState.tabLabels.elementAt(this.tabIndex))[index];
                    itemX = this.left + this.tabItemWidth * index;
                }
                // The fill and selection image go under the slot, then the label is drawn again in
                // black on top.
                if (this.showSelection) {
                    canvas.save();
                    ActivityNav.fillRect(itemX, this.tabTop, this.tabItemWidth, this.tabHeight, canvas);
                    ActivityNav.drawBitmap(AppState.selectionImage, itemX, this.tabTop, canvas);
                    canvas.restore();
                }
                this.paint.setColor(Color.BLACK);
                ActivityNav.drawText(str2, itemX + (this.tabItemWidth / 2), this.textBaseline, Paint.Align.CENTER, canvas, this.paint);
            }
        }
    }
}
