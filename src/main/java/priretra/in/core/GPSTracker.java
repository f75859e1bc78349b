package priretra.in.core;

/**
 * Placeholder for the location tracker FragmentHome declares; the app never uses it.
 */
public class GPSTracker {
}
