/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package app.ui.fragment;

public class PlaceholderFragment {}
