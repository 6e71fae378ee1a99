// Stand-in server for the app's HTTP APIs: freight search (ports, carriers, ocean and agent-service rates, air, railway) and shipment tracking.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import standin.StandInServer.Req;

import static standin.StandInServer.daysFromNow;
import static standin.StandInServer.fail;
import static standin.StandInServer.matches;
import static standin.StandInServer.ok;
import static standin.StandInServer.page;
import static standin.StandInServer.pageEntity;
import static standin.StandInServer.pick;

/**
 * Ports, terminals, carriers, shipping lines and railway stations for the suggestion lists; ocean
 * rates (15 a page) and agent-service rates (10 a page) filtered by ports, carrier, sailing day,
 * direct or transhipment, terminals, space, box type, payment and shipping line, and sorted; their
 * surcharges and services; air and railway rates; and the tracking data of the freight-data host
 * (bare JSON arrays: manifests, terminal releases, container status, vessel schedules).
 */
class FreightApi {

    private final StandInServer s;
    final List<JSONObject> ports;
    final List<JSONObject> carriers;
    private final List<JSONObject> shippingLines;
    private final JSONObject shipPositions;
    final List<JSONObject> oceanRates;
    private final JSONObject surchargeSets;
    private final List<JSONObject> serviceTypes;
    final List<JSONObject> agentRates;
    final List<JSONObject> companies;
    private final List<JSONObject> airports;
    private final List<JSONObject> airlines;
    private final List<JSONObject> airRates;
    private final List<JSONObject> railCountries;
    private final List<JSONObject> railStations;
    private final List<JSONObject> railRates;
    private final List<JSONObject> bills;
    private final List<JSONObject> vesselSchedules;

    FreightApi(StandInServer s) {
        this.s = s;
        ports = s.table("ports");
        carriers = s.table("carriers");
        shippingLines = s.table("shippingLines");
        shipPositions = s.seed.getJSONObject("shipPositions");
        oceanRates = s.table("oceanRates");
        surchargeSets = s.seed.getJSONObject("surchargeSets");
        serviceTypes = s.table("serviceTypes");
        agentRates = s.table("agentRates");
        companies = s.table("companies");
        airports = s.table("airports");
        airlines = s.table("airlines");
        airRates = s.table("airRates");
        railCountries = s.table("railCountries");
        railStations = s.table("railStations");
        railRates = s.table("railRates");
        bills = s.table("bills");
        vesselSchedules = s.table("vesselSchedules");
        // Validity dates are days from today, so the rates stay current; yyyy/MM/dd is what the
        // detail screen's Date.parse reads.
        for (JSONObject r : oceanRates) {
            r.put("BeginDate", daysFromNow(r.getIntValue("begin_offset")).replace('-', '/'));
            r.put("ExpiredDate", daysFromNow(r.getIntValue("expired_offset")).replace('-', '/'));
        }
        for (JSONObject a : agentRates) {
            JSONObject bc = a.getJSONObject("BookingCharge");
            bc.put("begin_date", daysFromNow(bc.getIntValue("begin_offset")).replace('-', '/'));
            bc.put("expired_date", daysFromNow(bc.getIntValue("expired_offset")).replace('-', '/'));
        }
        for (JSONObject a : airRates) {
            a.put("ExpiredDate", daysFromNow(a.getIntValue("expired_offset")));
        }

        s.route("BasicData/GetDropDownlist", this::dropDown);
        s.route("OceanFreight/GetTerminalByPort", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (String code : portCodes(r.s("portName"))) {
                for (JSONObject t : terminals(code)) {
                    JSONObject o = new JSONObject(true);
                    o.put("terminal_name", t.getString("TermianlNameLang"));
                    list.add(o);
                }
            }
            return ok(list);
        });
        s.route("phone/GetPortTerMinalName", r -> ok(terminals(r.s("PortCode"))));
        s.route("OceanFreight/PhoneOceanFreight", this::oceanRates);
        s.route("OceanFreight/PhoneBookingAgentService", this::agentRates);
        s.route("OceanFreight/PhoneSurchargeByOceanFreightId", this::surcharges);
        s.route("OceanFreight/PhoneServiceByOceanFreightId", r -> {
            JSONObject rate = ContentApi.find(oceanRates, "OceanFreightId", r.s("id"));
            if (rate == null) {
                return fail(0, "运价不存在");
            }
            List<JSONObject> list = new ArrayList<>();
            for (Object id : rate.getJSONArray("services")) {
                JSONObject t = ContentApi.find(serviceTypes, "Id", id.toString());
                list.add(pick(t, "ImageUrl", "ServiceTypeName"));
            }
            return ok(list);
        });
        s.route("OceanFreight/GetCompanyEpodId", r -> {
            JSONObject c = ContentApi.find(companies, "CompanyId", r.body().getString("companyId"));
            if (c == null || c.getString("EpodId").isEmpty()) {
                return fail(30002, "暂无客服");
            }
            return ok(c.getString("EpodId"));
        });

        s.route("AirFreight/PhoneAirFullPort", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject a : airports) {
                if (matches(a, r.s("PortName"), "AirportCode", "Airport", "AirPortLang")) {
                    list.add(a);
                }
            }
            return ok(list);
        });
        s.route("AirFreight/PhoneAirlineCompany", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject a : airlines) {
                if (matches(a, r.s("CompanyName"), "AirlineCode", "AirlineName", "AirlineShortName")) {
                    list.add(pick(a, "AirlineName", "AirlineCode"));
                }
            }
            return ok(list);
        });
        s.route("AirFreight/PhoneAirLineSerch", this::airRates);
        s.route("AirFreight/PhoneAirFreightInfo", this::airDetail);

        s.route("RailwayService/PhoneLoadCountryList", r -> railCountries(r, "LoadStation"));
        s.route("RailwayService/PhoneDischargeCountryList", r -> railCountries(r, "DischargeStation"));
        s.route("Controls/ProvinceList", this::provinces);
        s.route("RailwayService/PhoneRailwayService", this::railRates);

        s.route("GetAdvanceManifest.ashx", r -> track(r, () -> {
            JSONArray a = new JSONArray();
            JSONObject b = bill(r.s("MasterBillNo"), r.s("PortCode"));
            if (b != null) {
                JSONObject o = new JSONObject(true);
                o.put("centerReceivedDate", dateTime(b.getString("advanceManifestDate")));
                o.put("MasterBillNo", b.getString("MasterBillNo"));
                a.add(o);
            }
            return a;
        }));
        s.route("SHAEPORT.ashx", r -> track(r, () -> terminalRelease(r, "CNSHA")));
        s.route("NGBEPORT.ashx", r -> track(r, () -> terminalRelease(r, "CNNGB")));
        s.route("GetContainerCargoStatus.ashx", r -> track(r, () -> {
            JSONArray a = new JSONArray();
            for (JSONObject b : bills) {
                if (b.getString("MasterBillNo").equalsIgnoreCase(r.s("MasterBillNo")) && b.getString("Pier").equalsIgnoreCase(r.s("Pier"))) {
                    a.addAll(b.getJSONArray("containers"));
                }
            }
            return a;
        }));
        s.route("ShipSchedule.ashx", r -> track(r, () -> {
            JSONArray a = new JSONArray();
            JSONObject v = schedule(r);
            if (v != null) {
                JSONObject o = new JSONObject(true);
                for (String k : new String[]{"planningBerthing", "actualBerthing", "planningUnberthing", "actualUnberthing"}) {
                    o.put(k, dateTime(v.getString(k)));
                }
                a.add(o);
            }
            return a;
        }));
        s.route("LoadingSchedule.ashx", r -> track(r, () -> {
            JSONArray a = new JSONArray();
            JSONObject v = schedule(r);
            if (v != null) {
                JSONObject o = new JSONObject(true);
                o.put("loading_time", dateTime(v.getString("loading_time")));
                o.put("cut_date", v.getString("cut_date"));
                a.add(o);
            }
            return a;
        }));
    }

    // ------------------------------------------------------------------ ports, carriers, suggestions

    JSONObject port(String code) {
        return ContentApi.find(ports, "unLocationCodeId", code);
    }

    /** Port codes named by text: exact code or name first, else every port whose code or names contain it. */
    Set<String> portCodes(String text) {
        Set<String> codes = new LinkedHashSet<>();
        String t = text == null ? "" : text.trim();
        for (JSONObject p : ports) {
            if (t.equalsIgnoreCase(p.getString("unLocationCodeId")) || t.equalsIgnoreCase(p.getString("locationName"))
                    || t.equalsIgnoreCase(p.getString("locationNameLang"))) {
                codes.add(p.getString("unLocationCodeId"));
            }
        }
        if (codes.isEmpty() && !t.isEmpty()) {
            for (JSONObject p : ports) {
                if (matches(p, t, "unLocationCodeId", "locationName", "locationNameLang")) {
                    codes.add(p.getString("unLocationCodeId"));
                }
            }
        }
        return codes;
    }

    private List<JSONObject> terminals(String portCode) {
        JSONObject p = port(portCode);
        List<JSONObject> list = new ArrayList<>();
        if (p != null) {
            for (int i = 0; i < p.getJSONArray("terminals").size(); i++) {
                list.add(p.getJSONArray("terminals").getJSONObject(i));
            }
        }
        return list;
    }

    private String portName(String code) {
        JSONObject p = port(code);
        return p == null ? "" : p.getString("locationName");
    }

    /** The shipping line (ShippingLinename) serving the country of this port, or "". */
    String lineOf(String portCode) {
        JSONObject p = port(portCode);
        for (JSONObject l : shippingLines) {
            if (p != null && l.getJSONArray("Countries").contains(p.getString("CountryCode"))) {
                return l.getString("ShippingLinename");
            }
        }
        return "";
    }

    JSONObject carrier(String text) {
        for (JSONObject c : carriers) {
            if (c.getString("shortName").equalsIgnoreCase(text) || c.getString("oceanCarrierName").equalsIgnoreCase(text)
                    || c.getString("oceanCarrierNameLang").equals(text) || c.getString("oceanCarrierId").equals(text)) {
                return c;
            }
        }
        return null;
    }

    /** dataTag Location, OceanCarrier, ShippingLine or RailwayStation; at most returnCount rows matching controlValue (or term). */
    private Object dropDown(Req r) {
        String text = r.p("term") != null && !r.s("term").isEmpty() ? r.s("term") : r.s("controlValue");
        int max = r.i("returnCount", 10);
        List<JSONObject> list = new ArrayList<>();
        switch (r.s("dataTag")) {
            case "Location":
                for (JSONObject p : ports) {
                    if (matches(p, text, "unLocationCodeId", "locationName", "locationNameLang")) {
                        list.add(pick(p, "locationName", "locationNameLang", "unLocationCodeId"));
                    }
                }
                break;
            case "OceanCarrier":
                for (JSONObject c : carriers) {
                    if (matches(c, text, "shortName", "oceanCarrierName", "oceanCarrierNameLang")) {
                        list.add(pick(c, "oceanCarrierNameLang", "oceanCarrierId", "shortName"));
                    }
                }
                break;
            case "ShippingLine":
                for (JSONObject l : shippingLines) {
                    if (matches(l, text, "ShippingLinename", "ShippingLineNameLang")) {
                        list.add(pick(l, "ShippingLineNameLang", "ShippingLinename"));
                    }
                }
                break;
            case "RailwayStation":
                for (JSONObject st : railStations) {
                    if (st.getString("CountryCode").equalsIgnoreCase(r.s("controlValueData"))
                            && (r.s("controlValueData2").isEmpty() || st.getString("Province").equalsIgnoreCase(r.s("controlValueData2")))
                            && matches(st, text, "StationName", "StationNameLang", "StationNumber")) {
                        list.add(pick(st, "CountryCode", "StationName", "StationNameLang", "StationNumber"));
                    }
                }
                break;
            default:
                return fail(5, "未知的 dataTag: " + r.s("dataTag"));
        }
        return ok(list.subList(0, Math.min(max, list.size())));
    }

    // ------------------------------------------------------------------ ocean

    private static Comparator<JSONObject> sorter(String field, String type, String fallback) {
        Comparator<JSONObject> c = Comparator.comparingDouble(o -> {
            Double d = o.getDouble(field);
            return d == null ? Double.MAX_VALUE : d;
        });
        if ("desc".equalsIgnoreCase(type)) {
            c = c.reversed();
        }
        return c.thenComparingInt(o -> o.getIntValue(fallback));
    }

    private Object oceanRates(Req r) {
        Set<String> load = portCodes(r.s("load"));
        Set<String> discharge = portCodes(r.s("discharge"));
        JSONObject carrier = carrier(r.s("OecanCarrierCode"));
        String days = r.s("txtVoyage").replace(",", " ").trim();
        JSONObject follower = "F".equalsIgnoreCase(r.s("queryType")) ? s.account.byId(r.s("userId")) : null;
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject o : oceanRates) {
            // "My followed rates" (queryType F) need no ports; the ports, when given, still narrow them.
            if (follower != null && !o.getJSONArray("FollowedBy").contains(follower.getString("UserName"))
                    || (follower == null || !r.s("load").isEmpty()) && !load.contains(o.getString("LoadingPortCode"))
                    || (follower == null || !r.s("discharge").isEmpty()) && !discharge.contains(o.getString("DischargePortCode"))) {
                continue;
            }
            if (!r.s("OecanCarrierCode").isEmpty() && (carrier == null || !carrier.getString("shortName").equals(o.getString("SortName")))) {
                continue;
            }
            if (!days.isEmpty() && !(" " + days + " ").contains(" " + o.getString("Sailing") + " ")) {
                continue;
            }
            if (r.p("is_dir") != null && (r.s("is_dir").equals("0") != o.getString("TranshipPortCode1").isEmpty())) {
                continue;
            }
            if (!r.s("loadingTerminal").isEmpty() && !r.s("loadingTerminal").equals(o.getString("LoadingTerminal"))
                    || !r.s("dischargeTerminal").isEmpty() && !r.s("dischargeTerminal").equals(o.getString("DischargeTerminal"))
                    || !r.s("shipPosition").isEmpty() && !r.s("shipPosition").equals(o.getString("ShipPosition"))) {
                continue;
            }
            found.add(o);
        }
        String sort = r.s("sortName");
        String field = sort.equals("days") ? "Days" : sort.equals("ctn_20") ? "Ctn20Int" : sort.equals("ctn_40") ? "Ctn40Int"
                : sort.equals("ctn_40_hq") ? "Ctn40HqInt" : "Seq";
        found.sort(sorter(field, r.s("sortType"), "Seq"));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : page(found, r.i("page", 1), 15)) {
            list.add(oceanResult(o));
        }
        JSONObject src = new JSONObject(true);
        src.put("PageListEntity", pageEntity(found.size()));
        src.put("OceanFreightList", list);
        return ok(src);
    }

    /** A rate as domain/OceanResult. */
    JSONObject oceanResult(JSONObject o) {
        JSONObject r = pick(o, "OceanFreightId", "LoadingPortCode", "DischargePortCode", "TranshipPortCode1", "Days", "Sailing", "BeginDate",
                "ExpiredDate", "Remark", "CompanyName", "C2", "Ctn20Int", "Ctn40Int", "Ctn40HqInt", "MaxCtn20", "MaxCtn40", "MaxCtn40Hq",
                "IsWarranty", "BlType", "SortName", "Seq", "CutsomerServiceQq1", "telphone1");
        r.put("LoadingPortName", portName(o.getString("LoadingPortCode")));
        r.put("LoadingPortTerminalName", o.getString("LoadingTerminal"));
        r.put("DischargePortName", portName(o.getString("DischargePortCode")));
        r.put("DischargePortTerminalName", o.getString("DischargeTerminal"));
        r.put("TranshipPortName1", portName(o.getString("TranshipPortCode1")));
        r.put("ShipPositionName", shipPositions.getString(o.getString("ShipPosition")));
        r.put("IssueCompanyId", o.getString("CompanyId"));
        return r;
    }

    private static final String[][] BOX_TYPES = {{"isGeneral", "is_general"}, {"isDg", "is_dg"}, {"isChemicals", "is_chemicals"},
            {"isRef", "is_ref"}, {"isSpecial", "is_special"}};

    private Object agentRates(Req r) {
        Set<String> load = portCodes(r.s("load"));
        Set<String> discharge = portCodes(r.s("discharge"));
        JSONObject carrier = carrier(r.s("OecanCarrierCode"));
        String boxFlag = null;
        for (String[] b : BOX_TYPES) {
            if (b[0].equalsIgnoreCase(r.s("boxType"))) {
                boxFlag = b[1];
            }
        }
        String line = r.s("shippingLinename");
        for (JSONObject l : shippingLines) {
            if (l.getString("ShippingLineNameLang").equals(line)) {
                line = l.getString("ShippingLinename");
            }
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject a : agentRates) {
            JSONObject bc = a.getJSONObject("BookingCharge");
            if (!load.contains(bc.getString("loading_port_code")) || !discharge.contains(bc.getString("discharge_port_code"))
                    || !r.s("OecanCarrierCode").isEmpty() && (carrier == null || !carrier.getString("shortName").equals(bc.getString("sort_name")))
                    || boxFlag != null && !bc.getBooleanValue(boxFlag)
                    || !r.s("paymentType").isEmpty() && !r.s("paymentType").equalsIgnoreCase(bc.getString("payment_type"))
                    || !line.isEmpty() && !line.equalsIgnoreCase(bc.getString("shipping_line"))) {
                continue;
            }
            found.add(a);
        }
        String sort = r.s("sortName");
        String field = sort.startsWith("ctn_") ? sort : "seq";
        Comparator<JSONObject> c = Comparator.comparing(a -> a.getJSONObject("BookingCharge"), sorter(field, r.s("sortType"), "seq"));
        found.sort(c);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : page(found, r.i("page", 1), 10)) {
            JSONObject o = new JSONObject(true);
            JSONObject bc = (JSONObject) a.getJSONObject("BookingCharge").clone();
            bc.remove("begin_offset");
            bc.remove("expired_offset");
            o.put("BookingCharge", bc);
            o.put("BookingSurcharge", a.getJSONArray("BookingSurcharge"));
            list.add(o);
        }
        JSONObject src = new JSONObject(true);
        src.put("PageListEntity", pageEntity(found.size()));
        src.put("BookingList", list);
        return ok(src);
    }

    private Object surcharges(Req r) {
        JSONObject rate = ContentApi.find(oceanRates, "OceanFreightId", r.s("id"));
        if (rate == null) {
            return fail(0, "运价不存在");
        }
        List<JSONObject> list = new ArrayList<>();
        for (Object set : rate.getJSONArray("surcharges")) {
            JSONArray items = surchargeSets.getJSONArray(set.toString());
            for (int i = 0; items != null && i < items.size(); i++) {
                list.add(items.getJSONObject(i));
            }
        }
        return ok(list);
    }

    // ------------------------------------------------------------------ air

    private Object airRates(Req r) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject a : airRates) {
            if (!r.s("loadingPortCode").isEmpty() && !r.s("loadingPortCode").equalsIgnoreCase(a.getString("LoadingPortCode"))
                    || !r.s("dischargePortCode").isEmpty() && !r.s("dischargePortCode").equalsIgnoreCase(a.getString("DischargePortCode"))
                    || !r.s("airLineCode").isEmpty() && !r.s("airLineCode").equalsIgnoreCase(a.getString("AirLineCode"))) {
                continue;
            }
            found.add(a);
        }
        String sort = r.s("sortName");
        found.sort(sorter(sort.matches("MinCharge|Level45|Level100|Level300|Level500|Level1000") ? sort : "Level100", r.s("sortType"), "Level100"));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : page(found, r.i("page", 1), r.i("pagesize", 10))) {
            JSONObject o = pick(a, "AirFreightId", "AirLineCode", "TransSw", "TransPortCode", "Level100", "Level500", "Level1000", "ExpiredDate",
                    "CompanyId", "CompanyName");
            JSONObject al = ContentApi.find(airlines, "AirlineCode", a.getString("AirLineCode"));
            o.put("AirlineShortName", al == null ? "" : al.getString("AirlineShortName"));
            o.put("LoadingPortName", airportName(a.getString("LoadingPortCode")));
            o.put("DischargePortName", airportName(a.getString("DischargePortCode")));
            o.put("_departDays", a.getString("DepartDays"));
            list.add(o);
        }
        JSONObject src = new JSONObject(true);
        src.put("PageListEntity", pageEntity(found.size()));
        src.put("AirFreightList", list);
        JSONObject o = ok(src);
        if (found.isEmpty()) {
            o.put("Success", false);
            o.put("Msg", "暂无数据");
        }
        return o;
    }

    private String airportName(String code) {
        JSONObject a = ContentApi.find(airports, "AirportCode", code);
        return a == null ? code : a.getString("AirPortLang");
    }

    private Object airDetail(Req r) {
        JSONObject a = ContentApi.find(airRates, "AirFreightId", r.s("airFreightId"));
        if (a == null) {
            return fail(0, "运价不存在");
        }
        JSONObject al = ContentApi.find(airlines, "AirlineCode", a.getString("AirLineCode"));
        JSONObject info = pick(a, "AirAange", "AirLineCode", "DischargePortCode", "TransPortCode", "LoadingPortCode", "FlightNumber", "Level100",
                "Level300", "Level45", "Level500", "Level1000", "ETD", "ExpiredDate", "MinCharge", "DepartDays", "CompanyName", "CompanyId", "TransSw",
                "RemarkLang", "AircraftModel");
        info.put("AirLineName", al == null ? "" : al.getString("AirlineName"));
        info.put("AirlineShortName", al == null ? "" : al.getString("AirlineShortName"));
        info.put("LoadingPortName", airportName(a.getString("LoadingPortCode")));
        info.put("DischargePortName", airportName(a.getString("DischargePortCode")));
        info.put("ETDFormat", a.getString("ETD"));
        info.put("ETAFormat", a.getString("ETA"));
        List<JSONObject> sur = new ArrayList<>();
        for (int i = 0; i < a.getJSONArray("surcharges").size(); i++) {
            JSONObject sc = (JSONObject) a.getJSONArray("surcharges").getJSONObject(i).clone();
            sc.put("LoadingPortName", info.getString("LoadingPortName"));
            sc.put("DischargePortName", info.getString("DischargePortName"));
            sc.put("CompanyName", a.getString("CompanyName"));
            sc.put("CompanyId", a.getString("CompanyId"));
            sc.put("ExpiredDate", a.getString("ExpiredDate"));
            sur.add(sc);
        }
        JSONObject flight = (JSONObject) a.getJSONObject("flight").clone();
        flight.put("ETD", a.getString("ETD"));
        JSONObject src = new JSONObject(true);
        src.put("AirFreightInfo", info);
        src.put("AirSurchargeList", sur);
        src.put("AirFlight", flight);
        return ok(src);
    }

    // ------------------------------------------------------------------ railway

    private JSONObject station(String number) {
        return ContentApi.find(railStations, "StationNumber", number);
    }

    /** Countries that have a load (or discharge) station on some railway rate, matching name. */
    private Object railCountries(Req r, String side) {
        Set<String> codes = new LinkedHashSet<>();
        for (JSONObject rate : railRates) {
            codes.add(station(rate.getString(side)).getString("CountryCode"));
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : railCountries) {
            if (codes.contains(c.getString("Code")) && matches(c, r.s("name"), "Code", "Name", "ShortName")) {
                list.add(c);
            }
        }
        return ok(list);
    }

    /** countryCode is the country as typed (name, short name or code); province " " means all. */
    private Object provinces(Req r) {
        Set<String> codes = new LinkedHashSet<>();
        for (JSONObject c : railCountries) {
            String t = r.s("countryCode");
            if (t.equalsIgnoreCase(c.getString("Code")) || t.equalsIgnoreCase(c.getString("Name")) || t.equals(c.getString("ShortName"))) {
                codes.add(c.getString("Code"));
            }
        }
        Set<String> list = new LinkedHashSet<>();
        for (JSONObject st : railStations) {
            String pv = st.getString("Province");
            if (codes.contains(st.getString("CountryCode")) && (r.s("province").isEmpty() || pv.toLowerCase(Locale.ROOT).contains(r.s("province").toLowerCase(Locale.ROOT)))) {
                list.add(pv);
            }
        }
        return ok(new ArrayList<>(list));
    }

    private static boolean stationMatches(JSONObject st, String country, String province, String name) {
        return (country.isEmpty() || st.getString("CountryCode").equalsIgnoreCase(country))
                && (province.isEmpty() || st.getString("Province").equalsIgnoreCase(province))
                && (name.isEmpty() || name.equals(st.getString("StationName")) || name.equalsIgnoreCase(st.getString("StationNameLang")));
    }

    private Object railRates(Req r) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject rate : railRates) {
            if (stationMatches(station(rate.getString("LoadStation")), r.s("LoadCountryCode"), r.s("LoadProvince"), r.s("load"))
                    && stationMatches(station(rate.getString("DischargeStation")), r.s("DischargeCountryCode"), r.s("DischargeProvince"), r.s("discharge"))) {
                found.add(rate);
            }
        }
        String sort = r.s("sortName").matches("D_20|D_40|D_40H|full_time") ? r.s("sortName") : "D_20";
        found.sort(sorter(sort, r.s("sortType"), "D_20"));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject rate : page(found, r.i("page", 1), 10)) {
            JSONObject o = pick(rate, "D_20", "D_40", "D_40H", "full_time", "company_tel", "moveName", "tranship1_station_name", "voyageName");
            o.put("load_station_name_lang", station(rate.getString("LoadStation")).getString("StationName"));
            o.put("discharge_station_name_lang", station(rate.getString("DischargeStation")).getString("StationName"));
            list.add(o);
        }
        JSONObject src = new JSONObject(true);
        src.put("PageListEntity", pageEntity(found.size()));
        src.put("RailwayList", list);
        return ok(src);
    }

    // ------------------------------------------------------------------ tracking (freight-data host)

    private interface Rows {
        JSONArray get();
    }

    /** The data service answers bare arrays; without a key it answers an empty one. */
    private Object track(Req r, Rows rows) {
        return r.s("key").isEmpty() ? new JSONArray() : rows.get();
    }

    private static JSONObject dateTime(String value) {
        JSONObject o = new JSONObject(true);
        o.put("DateTime", value == null ? "" : value);
        return o;
    }

    private JSONObject bill(String no, String portCode) {
        for (JSONObject b : bills) {
            if (b.getString("MasterBillNo").equalsIgnoreCase(no) && (portCode == null || b.getString("PortCode").equalsIgnoreCase(portCode))) {
                return b;
            }
        }
        return null;
    }

    /** NoQualifier Master: the bill QueryNo at this port; CtnNo: every bill at this port holding container QueryNo. */
    private JSONArray terminalRelease(Req r, String portCode) {
        JSONArray a = new JSONArray();
        String no = r.s("QueryNo");
        for (JSONObject b : bills) {
            if (!b.getString("PortCode").equals(portCode)) {
                continue;
            }
            boolean hit = false;
            if ("CtnNo".equalsIgnoreCase(r.s("NoQualifier"))) {
                for (int i = 0; i < b.getJSONArray("containers").size(); i++) {
                    hit |= b.getJSONArray("containers").getJSONObject(i).getString("ContainerNo").equalsIgnoreCase(no);
                }
            } else {
                hit = b.getString("MasterBillNo").equalsIgnoreCase(no);
            }
            if (hit) {
                JSONObject o = new JSONObject(true);
                o.put("MawbSerial", b.getString("MasterBillNo"));
                o.put("Pier", b.getString("Pier"));
                o.put("VoyageNo", b.getString("VoyageNo"));
                o.put("VesselName", b.getString("VesselName"));
                o.put("ediCenterRecevedDate", dateTime(b.getString("ediCenterRecevedDate")));
                a.add(o);
            }
        }
        return a;
    }

    private JSONObject schedule(Req r) {
        for (JSONObject v : vesselSchedules) {
            if (v.getString("VesselName").equalsIgnoreCase(r.s("VesselName")) && v.getString("Voyage").equalsIgnoreCase(r.s("voyage"))) {
                return v;
            }
        }
        return null;
    }
}
