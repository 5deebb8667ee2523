/*
 * Request parameter map that starts out with comment set to LatestByAll.
 */
package app.feed;

import java.util.HashMap;

public final class LatestByAllParams extends HashMap<String, String> {
  public LatestByAllParams() {
    super();
    put("comment", "LatestByAll");
  }
}
