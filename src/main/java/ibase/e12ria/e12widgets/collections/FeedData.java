package ibase.e12ria.e12widgets.collections;

import java.util.HashMap;

/**
 * The data of one feed row (a Detail node of a wizard form): column name to value,
 * plus the row's attributes (domID, selected, ...).
 */
public class FeedData extends HashMap<String, String> {
}
