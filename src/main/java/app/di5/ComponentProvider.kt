/*
 * Holds one shared ComponentProvider in a lateinit field; reading it before assignment throws.
 */
package app.di5

interface ComponentProvider {

    object Holder {

        lateinit var component: ComponentProvider

    }


}
