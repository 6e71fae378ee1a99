// Stand-in server for the app's HTTP APIs: placeholder, filled in below.
package standin;

class OrderApi {
    OrderApi(StandInServer s) {
    }
}
