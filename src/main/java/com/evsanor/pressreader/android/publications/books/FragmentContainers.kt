package com.evsanor.pressreader.android.publications.books

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView

/**
 * The fragment the container holds (the one its android:name made), as FragmentContainerView of
 * AndroidX Fragment 1.4 gives it; the 1.3 library this app builds with has no such method.
 */
@Suppress("UNCHECKED_CAST")
fun <F : Fragment> FragmentContainerView.getFragment(): F =
    (context as FragmentActivity).supportFragmentManager.findFragmentById(id) as F
