/*
 * Hosts the book reader inside a single RouterFragment. onCreate finds that router in the layout
 * and installs transaction options that finish the activity when a restore leaves its back stack
 * empty. It then asks the activity provider to open the book reader with the intent's extras. The
 * same router is returned as both the root and the current router, and configuration changes are
 * passed to its BaseFragment2 components.
 */
package com.evsanor.pressreader.android.publications.books

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.fragment.app.FragmentContainerView
import app.di2.AppComponent2
import app.newspaper.actions.BaseActivity
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.RouterFragment
import wh.BaseFragment2
import navigation.TransactionOptions
import routing.ActivityRecord

class BookReaderActivity : BaseActivity(), ActivityRecord {

			var routerFragment: RouterFragment? = null

			override fun onConfigurationChanged(newConfig: Configuration) {
				super.onConfigurationChanged(newConfig)
				// Only BaseFragment2 components get the new configuration, and nothing happens
				// until onCreate has set the router.
				routerFragment?.components()?.forEach { fragment ->
					if (fragment is BaseFragment2) {
						fragment.onConfigurationChanged(newConfig)
					}
				}
			}

			override fun shouldLockOrientation() = false

			override fun onCreate(savedInstanceState: Bundle?) {
				super.onCreate(savedInstanceState)
				applyTheme()
				setContentView(R.layout.activity_book_reader)

				routerFragment =
					findViewById<FragmentContainerView>(R.id.main_fragment_container).getFragment<RouterFragment>()
				routerFragment?.also {
					val transaction = TransactionOptions().also {
						// Close the activity once the router has no fragments left
						it.onRestored = { _, _ ->
							if ((routerFragment?.backStackCount() ?: 0) == 0) {
								finish()
							}
							Unit
						}
					}
					it.setTransactionOptions(transaction)
				}


				val activityProvider = AppComponent2.get().activityProvider()
				routerFragment?.apply {
					activityProvider.openBookReader(this, intent.extras)
				}
			}

			override fun getRootRouter(): RouterFragment? {
				return routerFragment
			}

			override fun getCurrentRouter(): RouterFragment? {
				return routerFragment
			}

			override fun onRouterActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
				// Router results are handed straight to the activity's own onActivityResult.
				super.onActivityResult(requestCode, resultCode, data)
			}
		}
