/*
 * Stand-in for the host platform's entity metadata: here only the entity's name, which is its
 * table's name.
 */
package kd.bos.entity;

public class MainEntityType {
    private final String name;

    public MainEntityType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
