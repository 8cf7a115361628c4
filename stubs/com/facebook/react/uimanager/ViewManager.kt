// Stand-in for React Native's view manager types; this module has no views, so they hold nothing.
package com.facebook.react.uimanager

abstract class ViewManager<T, C>

interface ReactShadowNode<T>
