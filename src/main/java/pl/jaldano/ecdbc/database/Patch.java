/*
 * Holds a patch script's resource name and the struct_version values before and after it.
 */
package pl.jaldano.ecdbc.database;

final class Patch {
    public final String name;
    public final String verPre;
    public final String verPost;

    public Patch(String name, String verPre, String verPost) {
        this.name = name;
        this.verPre = verPre;
        this.verPost = verPost;
    }
}
