/*
 * Holds a station's name, image and stream address in public mutable fields, and is Serializable,
 * so it can be put into an Intent or Bundle whole.
 */
package radio.model;

import java.io.Serializable;

/**
 * A radio station: what the player screen shows and plays.
 */
public class Station implements Serializable {

    public String name;

    public String image;

    public String streamUri;

    public Station(String name, String image, String streamUri) {
        this.name = name;
        this.image = image;
        this.streamUri = streamUri;
    }
}
