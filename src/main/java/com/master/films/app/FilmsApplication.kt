/*
 * Holds the single AppComponent, built lazily on first access.
 */
package com.master.films.app

import android.app.Application
import com.master.films.app.di.component.AppComponent

class FilmsApplication : Application() {

    val appComponent: AppComponent by lazy { AppComponent(this) }
}
