/*
 * Ten fixed constants with no fields; their declaration order is their ordinal.
 */
package unnamed;

/**
 * Kinds of candidate document. Each name, lower-cased, is the word looked for in a category's
 * description to pick its icon.
 */
public enum DocumentType {
    MEDICAL, EDUCATION, EXPERIENCE, BIRTH, PHOTO, UAN, RELIEVING, CHEQUE, PAN, ADDRESS
}
