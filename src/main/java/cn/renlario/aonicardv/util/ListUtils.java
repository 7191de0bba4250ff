package cn.renlario.aonicardv.util;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {

    /**
     * A copy of list[from .. to], both ends included.
     */
    public static <T> List<T> subList(List<T> list, int from, int to) {
        return new ArrayList<>(list.subList(from, to + 1));
    }
}
