// Stand-in for the sign-in SDK's configuration objects: the signed-in user's access token (null
// before sign-in); remote config and result data are handed around by its Dagger modules only.
package ru.evtatia.sdk.auth

class Config(val accessToken: String?)

class RemoteConfig

class ResultData
