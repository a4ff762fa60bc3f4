/* Stand-in for Google Fit's data field (a name and a value format). */
package com.google.android.gms.fitness.data;

public class Field {
    public static final int FORMAT_FLOAT = 2;
    public static final Field FIELD_WEIGHT = new Field("weight", FORMAT_FLOAT);

    private final String name;
    private final int format;

    Field(String name, int format) {
        this.name = name;
        this.format = format;
    }

    public String getName() {
        return name;
    }
}
