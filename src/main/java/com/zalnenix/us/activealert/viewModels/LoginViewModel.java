package com.zalnenix.us.activealert.viewModels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class LoginViewModel extends ViewModel {

    final MutableLiveData<AuthenticationState> authenticationState = new MutableLiveData<>();
    final MutableLiveData<HasLocations> hasLocations = new MutableLiveData<>();
    String username;

    public enum AuthenticationState {
        UNAUTHENTICATED, AUTHENTICATED, INVALID_AUTHENTICATION
    }

    /**
     * This is a separate type from HomeViewModel.HasLocations, so values need mapping between the
     * two.
     */
    public enum HasLocations {
        NOLOCATIONS, LOCATIONS
    }

    /**
     * Starts as AUTHENTICATED with LOCATIONS, so observers see a signed-in state before
     * authenticate is ever called.
     */
    public LoginViewModel() {
        // Change for a real authentication
        authenticationState.setValue(AuthenticationState.AUTHENTICATED);
        hasLocations.setValue(HasLocations.LOCATIONS);
        username="";
    }

    /**
     * Checks the given credentials and updates the authentication state accordingly.
     */
    public void authenticate(String inputUsername, String inputPassword) {
        // username is stored only on success; a failed attempt leaves the previous value in place.
        if (passwordIsValidForUsername(inputUsername, inputPassword)) {
            this.username = inputUsername;
            authenticationState.setValue(AuthenticationState.AUTHENTICATED);
        } else {
            // If the username and password didn't match, go to the INVALID_AUTHENTICATION state.
            authenticationState.setValue(AuthenticationState.INVALID_AUTHENTICATION);
        }
    }

    /**
     * Unlike a failed authenticate, this sets UNAUTHENTICATED rather than INVALID_AUTHENTICATION.
     */
    public void refuseAuthentication() {
        authenticationState.setValue(AuthenticationState.UNAUTHENTICATED);
    }

    public MutableLiveData<HasLocations> getHasLocations() {
        return hasLocations;
    }

    /**
     * Can only set LOCATIONS; nothing in this class sets NOLOCATIONS.
     */
    public void setHasLocations() {
        hasLocations.setValue(HasLocations.LOCATIONS);
    }

    /**
     * This method should do the work to validate if the password and username combination is
     * correct and authorized. This should normally be done on a server.
     */
    private boolean passwordIsValidForUsername(String username, String password) {
        // TODO: Defer authentication validation to a server.
        return false;
    }


}
