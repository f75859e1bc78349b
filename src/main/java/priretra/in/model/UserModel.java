/*
 * Declares an empty class with no fields or methods, carrying no data.
 */
package priretra.in.model;

public class UserModel {
}
