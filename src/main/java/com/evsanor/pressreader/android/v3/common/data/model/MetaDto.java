/*
 * Immutable holder for three ints that Gson maps to and from the JSON keys totalCount, offset and
 * limit. Equality, hashing and the text form all use exactly these three values.
 */
package com.evsanor.pressreader.android.v3.common.data.model;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;

public final class MetaDto {
    @SerializedName("totalCount")
    private final int totalCount;
    @SerializedName("offset")
    private final int offset;
    @SerializedName("limit")
    private final int limit;

    public MetaDto(int totalCount, int offset, int limit) {
        this.totalCount = totalCount;
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in the order totalCount, offset, limit with multiplier 31; for example
        // (1, 2, 3) gives (1*31+2)*31+3 = 1026.
        return Integer.hashCode(this.limit) + (Integer.hashCode(this.totalCount) * 31 + Integer.hashCode(this.offset)) * 31;
    }

    @Override
    @NotNull
    public final String toString() {
        return new StringBuilder("MetaDto(totalCount=").append(this.totalCount).append(", offset=").append(this.offset).append(", limit=").append(this.limit).append(')').toString();
    }

    @Override
    public final boolean equals(Object obj) {
        // A same-reference comparison returns true at once; null or any non-MetaDto fails the
        // instanceof check.
        if (this != obj) {
            if (!(obj instanceof MetaDto)) {
                return false;
            }
            MetaDto metaDto = (MetaDto) obj;
            return this.totalCount == metaDto.totalCount && this.offset == metaDto.offset && this.limit == metaDto.limit;
        }
        return true;
    }
}
