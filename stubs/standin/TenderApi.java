// Stand-in server for the app's HTTP APIs: placeholder, filled in below.
package standin;

class TenderApi {
    TenderApi(StandInServer s) {
    }
}
