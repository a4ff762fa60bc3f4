/* Stand-in for Google Fit's data source: the app, the data type and raw or derived. */
package com.google.android.gms.fitness.data;

import android.content.Context;

/**
 * Unlike Google Fit's builder, build here neither copies the source nor checks that a data type
 * was set.
 */
public class DataSource {
    public static final int TYPE_RAW = 0;

    private String appPackageName;
    private DataType dataType;
    private int type;

    public DataType getDataType() {
        return dataType;
    }

    public static class Builder {
        private final DataSource source = new DataSource();

        public Builder setAppPackageName(Context context) {
            source.appPackageName = context.getPackageName();
            return this;
        }

        public Builder setDataType(DataType dataType) {
            source.dataType = dataType;
            return this;
        }

        public Builder setType(int type) {
            source.type = type;
            return this;
        }

        public DataSource build() {
            return source;
        }
    }
}
