package com.master.films.app.ypylibs.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.master.films.app.di.component.AppComponent

/** Makes each view model with the [AppComponent] that it reads its back end and storage from. */
class ViewModelFactory(private val appComponent: AppComponent) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        modelClass.getConstructor(AppComponent::class.java).newInstance(appComponent)
}
