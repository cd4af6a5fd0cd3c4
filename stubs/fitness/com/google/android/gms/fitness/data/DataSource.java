package com.google.android.gms.fitness.data;

import android.content.Context;

/** Stand-in for Google Fit's DataSource: where data of one type came from (the app's package name). */
public final class DataSource {
    public static final int TYPE_RAW = 0;
    public static final int TYPE_DERIVED = 1;

    private final DataType dataType;
    private final String appPackageName;

    DataSource(DataType dataType, String appPackageName) {
        this.dataType = dataType;
        this.appPackageName = appPackageName;
    }

    public DataType getDataType() {
        return dataType;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    /** Builds the source of data that an app writes. */
    public static final class Builder {
        private DataType dataType;
        private String appPackageName;

        public Builder setAppPackageName(Context context) {
            this.appPackageName = context.getPackageName();
            return this;
        }

        public Builder setAppPackageName(String packageName) {
            this.appPackageName = packageName;
            return this;
        }

        public Builder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        /** TYPE_RAW or TYPE_DERIVED; the stand-in keeps no difference between them. */
        public Builder setType(int type) {
            return this;
        }

        public DataSource build() {
            if (dataType == null) {
                throw new IllegalStateException("Must set data type");
            }
            return new DataSource(dataType, appPackageName);
        }
    }
}
