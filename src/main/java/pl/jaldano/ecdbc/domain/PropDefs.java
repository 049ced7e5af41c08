/*
 * Holds a property table three ways: the full list in the given order, plus simple and collection
 * views, all computed once in the constructor and unmodifiable.
 */
package pl.jaldano.ecdbc.domain;

import java.util.List;
import java.util.stream.Collectors;

public class PropDefs {

  //// data ////

  private final List<PropDef> all;
  private final List<PropDef> simple;
  private final List<PropDef> coll;

  //// api ////

  public PropDefs(List<PropDef> xs) {
    // Copies the caller's list so later changes to it have no effect. A null element throws
    // NullPointerException.
    all = xs.stream().collect(Collectors.toUnmodifiableList());
    simple = all.stream().filter(PropDef::isSimpleValue).collect(Collectors.toUnmodifiableList());
    // Both filters keep the original order, so simple and collection together cover every entry of
    // all.
    coll = all.stream().filter(PropDef::isCollectionValue).collect(Collectors.toUnmodifiableList());
  }

  public List<PropDef> all() { return all; }
  public List<PropDef> simple() { return simple; }
  public List<PropDef> collection() { return coll; }

}
