package pl.jaldano.ecdbc.domain.def;

/**
 * Names the dictionary that a choice property takes its values from.
 */
public record DictRef(String id) {
}
