package com.prinelor;

// Attribute resource ids: the app's own attributes and one framework attribute.
public final class AttrIds {
	/**
	 * Seven consecutive app attribute ids, kept in ascending order.
	 */
	public static final int[] attrIds = new int[] { 2130771968, 2130771969,
			2130771970, 2130771971, 2130771972, 2130771973, 2130771974 };
	/**
	 * The framework attribute id is kept apart from the app's own ids.
	 */
	public static final int[] androidAttrIds = new int[] { 16842828 };
}
