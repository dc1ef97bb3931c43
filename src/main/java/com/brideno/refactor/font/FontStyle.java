/*
 * Text roles that font lookups map to a bundled or configured font.
 */
package com.brideno.refactor.font;

public enum FontStyle {
    HEADER,
    SUB_HEADER,
    BODY,
    BODY_MEDIUM,
    BODY_BOLD
}
