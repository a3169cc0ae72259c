/*
 * Empty serializable type with no fields, so instances carry no data.
 */
package com.tallatix.android.model;

import java.io.Serializable;

public class BookShelfItemInfo implements Serializable {
}
