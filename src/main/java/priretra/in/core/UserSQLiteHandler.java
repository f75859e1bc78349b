package priretra.in.core;

/**
 * Placeholder for the local user store FragmentAccount declares; the app never uses it.
 */
public class UserSQLiteHandler {
}
