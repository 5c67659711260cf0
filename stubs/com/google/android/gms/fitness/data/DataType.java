// Stand-in for Google Play services (needs the Play services app on a device): only what this app calls.
package com.google.android.gms.fitness.data;

import java.util.Collections;
import java.util.List;

/** A kind of fitness data. Only step counts exist here; both types have the one steps field. */
public final class DataType {

    public static final DataType TYPE_STEP_COUNT_DELTA = new DataType("step_count.delta");
    public static final DataType AGGREGATE_STEP_COUNT_DELTA = new DataType("aggregate.step_count.delta");

    private final String name;

    private DataType(String name) {
        this.name = name;
    }

    public List<Field> getFields() {
        return Collections.singletonList(Field.FIELD_STEPS);
    }

    @Override
    public String toString() {
        return name;
    }
}
