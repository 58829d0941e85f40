/*
 * Builds immutable filter terms for a filtered-list request. All four fields are final and
 * serialised by Gson under their annotated names.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/** One condition of a filtered list: the field's value equals, or is one of, the values. */
public class FilterDto {
    @SerializedName("values") public final List<?> values;
    @SerializedName("field") public final String field;
    @SerializedName("operator") public final FilterTypes.Operator operator;
    @SerializedName("logic") public final FilterTypes.Logic logic;

    public FilterDto(List<?> values, String field, FilterTypes.Operator operator, FilterTypes.Logic logic) {
        this.values = values;
        this.field = field;
        this.operator = operator;
        this.logic = logic;
    }

    public FilterDto(String value, String field, FilterTypes.Operator operator, FilterTypes.Logic logic) {
        // Wraps the single value in an immutable one-element list, so values always go out as an
        // array. A null value becomes a list holding null.
        this(Collections.singletonList(value), field, operator, logic);
    }
}
