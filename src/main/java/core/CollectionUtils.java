package core;

import java.util.Collections;
import java.util.List;

public final class CollectionUtils {
    private CollectionUtils() {}

    public static <T> List<T> emptyList() {
        return Collections.emptyList();
    }
}
