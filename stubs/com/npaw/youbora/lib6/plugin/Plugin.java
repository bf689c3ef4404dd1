// Stand-in for NPAW Youbora's Plugin (not served here).
package com.npaw.youbora.lib6.plugin;

import android.app.Activity;
import android.content.Context;

import com.npaw.youbora.lib6.bitmovin.BitmovinAdapter;

public class Plugin {
  private final Options options;
  private BitmovinAdapter adapter;

  public Plugin(Options options, Context context) { this.options = options; }
  public Options getOptions() { return options; }
  /**
   * The activity is ignored here; Youbora's Plugin keeps it.
   */
  public void setActivity(Activity activity) {}
  public BitmovinAdapter getAdapter() { return adapter; }
  public void setAdapter(BitmovinAdapter adapter) { this.adapter = adapter; }
  public void removeAdapter() { adapter = null; }
}
