// Stand-in for Google Play services (needs the Play services app on a device): only what this app calls.
package com.google.android.gms.fitness.data;

/** A field of a data point. Only the step count exists here. */
public final class Field {

    public static final Field FIELD_STEPS = new Field("steps");

    private final String name;

    private Field(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
