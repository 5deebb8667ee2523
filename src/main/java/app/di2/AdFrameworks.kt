/*
 * Holds the two advertisement frameworks that AdFrameworkProvider chooses between.
 */
package app.di2

import ads.AdvertisementFramework

class AdFrameworks(val adManagerAdvertisementFramework: AdvertisementFramework, val adMobAdvertisementFramework: AdvertisementFramework)
