package pluginconfig

/**
 * The plugins of this build. AppInitializer installs the module of each, in this order, once the
 * app's components are built.
 */
class PluginConfig(val plugins: List<Plugin>) {

    /** A plugin: a feature that brings its own module. */
    interface Plugin {
        fun module(): Any
    }
}
