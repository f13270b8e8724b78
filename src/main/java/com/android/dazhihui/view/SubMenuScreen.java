package com.android.dazhihui.view;

import com.android.dazhihui.WindowsManager;

// GAP: screen body
public class SubMenuScreen extends WindowsManager {
}
