package oracle.imaging.common.viewer;

/**
 * Display options for the document viewer.
 */
public class ViewerOptions {
  public enum PanelPosition {
    DEFAULT, HIDE, LEFT, BOTTOM;
    /**
     * Looks up PanelPosition based on an int (so easy to compare)
     * 
     * @param position position value
     * @return the matching PanelPosition
     * @throws Exception if the int value passed in does not match HIDE, LEFT or BOTTOM
     */
    public static PanelPosition getPanelPosition(int position) throws Exception {
      // The accepted ints 1 to 3 equal the ordinals of HIDE, LEFT and BOTTOM. DEFAULT has no int
      // value, so 0 throws like any other unmatched number.
      switch (position) {
        case 1:
          return HIDE;
        case 2:
          return LEFT;
        case 3:
          return BOTTOM;
      }
      throw new Exception("Invalid position value " + position + " passed for PanelPosition");
    }
  };

  public enum ZoomLevel {
    DEFAULT, ZOOM_BEST_FIT, ZOOM_FIT_HEIGHT, ZOOM_FIT_WIDTH, ZOOM_20, ZOOM_50, ZOOM_100, ZOOM_150, ZOOM_200;
    /**
     * Looks up ZoomLevel based on an int (so easy to compare)
     * 
     * @param zoom zoom value
     * @return the matching ZoomLevel
     * @throws Exception if the int value passed in does not match any of the enum values
     */
    public static ZoomLevel getZoomLevel(int zoom) throws Exception {
      // 1 to 3 select the fit modes and 20 to 200 are percentages, so 50 gives ZOOM_50. DEFAULT
      // cannot be reached, and 0 throws.
      switch (zoom) {
        case 1:
          return ZOOM_BEST_FIT;
        case 2:
          return ZOOM_FIT_HEIGHT;
        case 3:
          return ZOOM_FIT_WIDTH;
        case 20:
          return ZOOM_20;
        case 50:
          return ZOOM_50;
        case 100:
          return ZOOM_100;
        case 150:
          return ZOOM_150;
        case 200:
          return ZOOM_200;
      }
      throw new Exception("Invalid position value " + zoom + " passed for ZoomLevel");
    }

    /**
     * Maps a ZoomLevel ordinal to its zoom value so we can compare enums with ints
     * 
     * @param zoom ZoomLevel ordinal
     * @return zoom value, 100 for unknown ordinals
     */
    public static int getZoomFromOrdinal(int zoom) {
      // Inverse of getZoomLevel over ordinals, so it must stay in step with the declaration order
      // of ZoomLevel. For example, ordinal 5 (ZOOM_50) gives 50, and ordinal 1 (ZOOM_BEST_FIT)
      // gives 1. DEFAULT's ordinal 0 and any unknown ordinal fall back to 100.
      switch (zoom) {
        case 1:
          return 1;
        case 2:
          return 2;
        case 3:
          return 3;
        case 4:
          return 20;
        case 5:
          return 50;
        case 6:
          return 100;
        case 7:
          return 150;
        case 8:
          return 200;
      }
      return 100;
    }
  };

  public enum PanelSelection {
    DEFAULT, PROPERTIES, STICKYNOTES, HISTORY
  }
}
