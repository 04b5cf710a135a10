package de

/**
 * What every login request body is: the auth service's login call takes any of them.
 */
interface LoginModel
