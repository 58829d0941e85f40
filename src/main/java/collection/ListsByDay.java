package collection;

import java.util.List;
import java.util.TreeMap;

/** Lists keyed by an int (DisplayFormatter keys them by Calendar.DAY_OF_WEEK), in key order. */
public class ListsByDay extends TreeMap<Integer, List<?>> {
}
