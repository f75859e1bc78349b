/*
 * Three static, mutable lists of cart entries, addresses and multiple-size cart entries, shared
 * across the whole process by any code that reads or fills them.
 */
package priretra.in.core.appconstants;

import priretra.in.model.AddCartModel;
import priretra.in.model.AddressModel;
import priretra.in.model.MultipleSizeCart;

import java.util.ArrayList;

public class AppConstants  {

    public static ArrayList<AddCartModel> cartArrayList = new ArrayList<AddCartModel>();
    public static ArrayList<AddressModel> addressArrayList = new ArrayList<AddressModel>();
    public static ArrayList<MultipleSizeCart> sizeArrayList = new ArrayList<MultipleSizeCart>();
}
