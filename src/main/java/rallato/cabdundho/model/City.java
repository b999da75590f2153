package rallato.cabdundho.model;

/**
 * A city in the list: its id and the name shown and stored when it is picked.
 */
public class City {
    String id;
    String name;

    public City(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
