package app.ads;

/**
 * Empty marker type.
 */
public class Marker {
}
