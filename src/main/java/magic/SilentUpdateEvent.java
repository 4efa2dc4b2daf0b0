package magic;

import java.io.Serializable;

/**
 * A file that the silent update has downloaded: its name and where it lies.
 */
public class SilentUpdateEvent implements Serializable {
    public String fileName;
    public String filePath;
}
