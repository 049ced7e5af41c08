/*
 * Indexes Factor objects by their code for Optional lookups. Construction throws if two factors
 * share a code or a code is null, because Collectors.toUnmodifiableMap rejects duplicate and null
 * keys.
 */
package pl.jaldano.ecdbc.domain;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class FactorDict {


  //// data ////

  private final Map<String, Factor> factorByCode;


  //// api ////

  public FactorDict(Collection<Factor> factors) { this.factorByCode = factors.stream() .collect(Collectors.toUnmodifiableMap(Factor::code, x -> x)); }


  public Optional<Factor> findByCode(String code) { return Optional.ofNullable(factorByCode.get(code)); }
  /**
   * The list order follows the map's iteration order, which is unspecified.
   */
  public List<Factor> toList() { return List.copyOf(factorByCode.values()); }

}
