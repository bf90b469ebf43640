/*
 * Stand-in for MaterialDrawer's BadgeStyle: how a row's badge looks.
 */
package com.mikepenz.materialdrawer.holder;

/**
 * Empty in this stub; MaterialDrawer's BadgeStyle holds badge colours and shape.
 */
public class BadgeStyle {
}
