// Stand-in for the sign-in SDK's router and process mapper: its Dagger modules only hand them on.
package ru.evtatia.sdk.auth.router

class Router

class ProcessMapper
