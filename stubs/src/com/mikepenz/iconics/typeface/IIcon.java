/*
 * Stand-in for Iconics' IIcon: one glyph of an icon font.
 */
package com.mikepenz.iconics.typeface;

public interface IIcon {
    char getCharacter();

    ITypeface getTypeface();
}
