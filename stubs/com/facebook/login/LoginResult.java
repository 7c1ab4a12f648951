// Stand-in for Facebook's sign-in (not Facebook's SDK): a successful sign-in.
package com.facebook.login;

public class LoginResult {
}
