/*
 * Holds a single section constant, SECTION_1.
 */
package app.pastebin.items;

/** The sections of a list, shown in this order. */
public enum ListSection {
    SECTION_1
}
