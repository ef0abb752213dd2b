/*
 * Declares an empty package-private class with no members.
 */
package app.im.ui.view;

class EmptyPlaceholder {
}
