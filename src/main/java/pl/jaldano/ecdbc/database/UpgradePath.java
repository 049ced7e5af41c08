package pl.jaldano.ecdbc.database;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Utility class that identifies and describes the upgrade steps that must be
 * executed to migrate the database between model version verFrom and model
 * version verTo.
 *
 */
class UpgradePath {

	/**
	 * A possibly complete sequence of patches from verFrom to verTo, if valid
	 * or a potentially incomplete sequence of patches if !isValid.
	 */
	private final List<Patch> seq;

	/**
	 * True if the list of patches in patchSeq comprise a complete sequence of
	 * patches from verFrom to verTo.
	 */
	private final boolean valid;

	/**
	 * @param from from version name
	 * @param to to version name
	 * @param patches sequence of known Patches
	 */
	public UpgradePath(String from, String to, Collection<Patch> patches) {

		ArrayList<Patch> seq = new ArrayList<>();
		boolean valid = true;
		Patch next;

		// let cur be either from or Patch.verPost if previous existed
		String cur = from;

		// validate path
		while (!cur.equals(to)) {
			List<Patch> nexts = findNext(cur, patches);
			// No candidate or several candidates end the walk as invalid, keeping the patches
			// found up to that point.
			if (nexts.size() != 1) {
				valid = false;
				break;
			}

			next = nexts.get(0);
			seq.add(next);

			// advance to next
			cur = next.verPost;
		}

		this.seq = seq;
		this.valid = valid;
	}

	/**
	 * Cast this to Invalid, throw IllegalStateException if this is valid
	 *
	 * @return
	 */
	public Invalid asInvalid() {
		if (isValid()) {
			throw new IllegalStateException("Valid UpgradePath cannot be cast to Invalid");
		}

		// Invalid and Valid wrap this same list instance; nothing is copied.
		return new Invalid(seq);
	}

	/**
	 * Cast this to Valid, throw IllegalStateException if this is invalid
	 *
	 * @return
	 */
	public Valid asValid() {
		if (!isValid()) {
			throw new IllegalStateException("Invalid UpgradePath cannot be cast to Valid");
		}

		return new Valid(seq);
	}

	/**
	 *
	 * @param from
	 * @param patches
	 * @return all Patches where verPre == from
	 */
	private List<Patch> findNext(String from, Collection<Patch> patches) {
		return patches.stream()
				.filter(x -> from.equals(x.verPre))
				.collect(Collectors.toList());
	}

	public boolean isValid() {
		return valid;
	}

	// Static nested classes
	public static final class Invalid {

		private final List<Patch> seq;

		public Invalid(List<Patch> seq) {
			this.seq = seq;
		}

		/**
		 * @return an incomplete sequence of patches from verFrom to verTo
		 */
		public List<Patch> incompletePatchSeq() {
			return seq;
		}

	}

	public static final class Valid {

		private final List<Patch> seq;

		public Valid(List<Patch> seq) {
			this.seq = seq;
		}

		/**
		 * @return the sequence of patches from verFrom to verTo
		 */
		public List<Patch> patchSeq() {
			return seq;
		}

		@Override
		public String toString() {
			return seq.stream()
					.map(x -> x.name)
					.collect(Collectors.joining(", ", "ValidUpgradePath(", ")"));
		}

	}
}
