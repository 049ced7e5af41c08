/*
 * Holds the values of typed properties in one map keyed by each PropDef's id. Every getter and
 * setter first checks that the PropDef's kind matches the accessor's PropT and throws
 * IllegalArgumentException if it does not. Setters store a present value and remove the key for an
 * empty one, so an unset property is just a missing key. Getters throw on a missing key, so
 * callers test contains first.
 */
package pl.jaldano.ecdbc.domain;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.OptionalInt;

import pl.jaldano.ecdbc.domain.PropDef.PropT;

public final class PropSet {

    /**
     * Setters store only boxed Boolean, String, LocalDate, Integer or Double values, or non-empty
     * lists of strings; they never store null, because an empty value removes the key instead.
     */
    private final Map<String, Object> data;

    public PropSet() {
        this(new HashMap<>());
    }

    /**
     * Keeps the given map itself, not a copy, so later changes made through either reference show
     * in both.
     */
    PropSet(Map<String, Object> data) {
        this.data = data;
    }

    /**
     * Two sets are equal when their maps hold the same ids with equal values. hashCode follows the
     * same map, so it changes whenever a property is set or cleared.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PropSet)) {
            return false;
        }
        PropSet that = (PropSet) obj;
        return data.equals(that.data);
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }

    @Override
    public String toString() {
        return data.toString();
    }

    public boolean contains(final PropDef prop) {
        return data.containsKey(prop.id());
    }

    /**
     * The kind is checked before the lookup, so getBool on a Text property fails even if the key
     * exists. A missing key also throws, and Class.cast throws ClassCastException if the stored
     * object has another type.
     */
    private <T> T get(Class<T> javaType, PropT propT, final PropDef prop) {
        if (prop.t() != propT)
            throw new IllegalArgumentException();
        Object value = data.get(prop.id());
        if (value == null)
            throw new IllegalArgumentException();
        return javaType.cast(value);
    }

    /**
     * An empty Optional clears the property rather than storing null, so after setText(p,
     * Optional.empty()) contains(p) is false. A null Optional throws NullPointerException.
     */
    private void set(PropT propT, final PropDef prop, final Optional<?> value) {
        if (prop.t() != propT)
            throw new IllegalArgumentException();
        final String key = prop.id();
        value.ifPresentOrElse(x -> data.put(key, x), () -> data.remove(key));
    }

    public boolean getBool(final PropDef prop) {
        return get(Boolean.class, PropT.Bool, prop);
    }

    public void setBool(final PropDef prop, final Optional<Boolean> value) {
        set(PropT.Bool, prop, value);
    }

    public String getChoice(final PropDef prop) {
        return get(String.class, PropT.Choice, prop);
    }

    public void setChoice(final PropDef prop, final Optional<String> value) {
        set(PropT.Choice, prop, value);
    }

    public String getComment(final PropDef prop) {
        return get(String.class, PropT.Comment, prop);
    }

    public void setComment(final PropDef prop, final Optional<String> value) {
        set(PropT.Comment, prop, value);
    }

    public LocalDate getDate(final PropDef prop) {
        return get(LocalDate.class, PropT.Date, prop);
    }

    public void setDate(final PropDef prop, final Optional<LocalDate> value) {
        set(PropT.Date, prop, value);
    }

    /**
     * Unboxes the stored Integer. getRefInt reads the same Integer form but requires a RefInt
     * property, so neither method can read the other's entries.
     */
    public int getInt(final PropDef prop) {
        return get(Integer.class, PropT.Int, prop);
    }

    public int getRefInt(final PropDef prop) {
        return get(Integer.class, PropT.RefInt, prop);
    }

    /**
     * Repeats set's put-or-remove rule because OptionalInt is not an Optional. The int is boxed to
     * the Integer that getInt expects.
     */
    public void setInt(final PropDef prop, final OptionalInt value) {
        if (prop.t() != PropT.Int)
            throw new IllegalArgumentException();
        final String key = prop.id();
        value.ifPresentOrElse(x -> data.put(key, x), () -> data.remove(key));
    }

    public void setRefInt(final PropDef prop, final OptionalInt value) {
        if (prop.t() != PropT.RefInt)
            throw new IllegalArgumentException();
        final String key = prop.id();
        value.ifPresentOrElse(x -> data.put(key, x), () -> data.remove(key));
    }

    public double getReal(final PropDef prop) {
        return get(Double.class, PropT.Real, prop);
    }

    public void setReal(final PropDef prop, final OptionalDouble value) {
        if (prop.t() != PropT.Real)
            throw new IllegalArgumentException();
        final String key = prop.id();
        value.ifPresentOrElse(x -> data.put(key, x), () -> data.remove(key));
    }

    public String getText(final PropDef prop) {
        return get(String.class, PropT.Text, prop);
    }

    public void setText(final PropDef prop, final Optional<String> value) {
        set(PropT.Text, prop, value);
    }

    /**
     * The raw List cast is unchecked, so element types are not verified here. The returned list is
     * the stored one, not a copy.
     */
    public List<String> getFactorSet(final PropDef prop) {
        return get(List.class, PropT.FactorSet, prop);
    }

    /**
     * An empty list clears the property, so a later getFactorSet on it throws instead of returning
     * an empty list. A non-empty list is stored as given, so later changes to the caller's list
     * show up here.
     */
    public void setFactorSet(final PropDef prop, final List<String> value) {
        set(PropT.FactorSet, prop, value.isEmpty() ? Optional.empty() : Optional.of(value));
    }

    public List<String> getDiagList(final PropDef prop) {
        return get(List.class, PropT.DiagList, prop);
    }

    public void setDiagList(final PropDef prop, final List<String> value) {
        set(PropT.DiagList, prop, value.isEmpty() ? Optional.empty() : Optional.of(value));
    }

    public List<String> getProcList(final PropDef prop) {
        return get(List.class, PropT.ProcList, prop);
    }

    public void setProcList(final PropDef prop, final List<String> value) {
        set(PropT.ProcList, prop, value.isEmpty() ? Optional.empty() : Optional.of(value));
    }

}
