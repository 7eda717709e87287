package hr.telleza.android.serial;

import hr.telleza.android.util.ByteArray;

/**
 * ASN.1 obvezuje da se za definiciju tipa podataka koristi koncept
 * T,L,V(tag,length,value). DER (distinguished encoding rules) predstavlja high
 * <i>endian</i> pravila kodiranja podataka u TLV po ASN.1 standardu. DER
 * kodificira cjelokupni paket (package) podataka u jedan ogromni TLV dio i
 * definira koji tip podatka ima koji tag.
 */
public final class DerEncoder {

    /**
     * When true, one space is appended to every string. DerDecoder with trimStrings removes
     * exactly one trailing space, so both flags must agree.
     */
    private boolean padStrings = true;

    /**
     * Pravi DER kodirani paket počevši od zadnje stavke u polju values.
     *
     * @param values stavke koje trebaju biti kodirane DER-om
     * @return TLV kodirana istrukcija
     * @throws Exception u slučaju pojave bilo koje greške
     */
    private byte[] encodeItems(Object[] values) throws Exception {

        byte[] result = new byte[0];
        String blank = " ";

        // Walks backwards and prepends each encoded item, so the output keeps the input order.
        for (int i = values.length - 1; i >= 0; i--) {

            if (values[i] == null) {

                // A null value becomes the DER NULL element 05 00.
                result = ByteArray.concat(new byte[] { 0x05, 0x00 }, result);

            } else if (values[i].getClass().equals(String.class)) {

                // With padding, "ab" is sent as "ab " and encodes to 04 03 61 62 20.
                String s = (String) values[i] + (padStrings ? blank : "");
                result = (s == null) ? DerUtil.encodeNull(result) : ByteArray.concat(
                        DerUtil.encodeTlv(s.getBytes("UTF-8"), (byte) 0x04), result);

            } else if (values[i].getClass().equals(Double.class)) {

                Double dbl = (Double) values[i];
                // Numbers are sent as decimal text, not binary. Each tag must match the one
                // DerDecoder checks for that type.
                result = (dbl == null) ? DerUtil.encodeNull(result) : ByteArray.concat(
                        DerUtil.encodeTlv(dbl.toString().getBytes("UTF-8"),
                                (byte) 0x53), result);

            } else if (values[i].getClass().equals(Integer.class)) {

                Integer integer = (Integer) values[i];
                // For example, 42 encodes to 02 02 34 32.
                result = (integer == null) ? DerUtil.encodeNull(result) : ByteArray.concat(
                        DerUtil.encodeTlv(integer.toString().getBytes("UTF-8"),
                                (byte) 0x02), result);

            } else if (values[i].getClass().equals(Boolean.class)) {

                Boolean b = (Boolean) values[i];
                // A Boolean is always one content byte, 0x01 for true and 0x00 for false.
                byte[] payload = b ? new byte[] { 0x01 } : new byte[] { 0x00 };
                result = (b == null) ? DerUtil.encodeNull(result) : ByteArray.concat(
                        DerUtil.encodeTlv(payload, (byte) 0x50), result);

            } else if (values[i].getClass()
                    .equals(ByteArray.class)) {

                ByteArray plain = (ByteArray) values[i];
                result = (plain == null) ? DerUtil.encodeNull(result) : ByteArray.concat(
                        DerUtil.encodeTlv(plain.getBytes(), (byte) 0x52), result);

            } else if (values[i].getClass().equals(Long.class)) {

                Long lng = (Long) values[i];
                result = (lng == null) ? DerUtil.encodeNull(result) : ByteArray.concat(
                        DerUtil.encodeTlv(lng.toString().getBytes("UTF-8"),
                                (byte) 0x51), result);

            } else if (values[i].getClass().isArray()) {

                // Nested arrays are encoded recursively as an inner 0x30 sequence. A primitive
                // array fails this cast. Values of any other class match no branch and are
                // dropped, so the decoded array is shorter.
                byte[] payload = encodeItems((Object[]) values[i]);
                result = ByteArray.concat(DerUtil.encodeTlv(payload, (byte) 0x30), result);

            }
        }

        return result;
    }

    /**
     * Kodira alate i objekte pretvara u DER kodirani TLV koji opisuje spomenute
     * paket.
     *
     * @param values argumenti koje treba kodirati
     * @return DER (distinguished encoding rules) kodirani paket za slanje. Bez
     *         transport headera tipa TTL i pripadajuće duljine.
     */
    public final byte[] encode(Object[] values) {

        try {
            // The whole list is wrapped in one outer 0x30 sequence, which DerDecoder requires at
            // index 0.
            return DerUtil.encodeTlv(encodeItems(values), (byte) 0x30);
        } catch (Exception e) {
            // Checked exceptions such as UnsupportedEncodingException leave unchanged, without
            // being declared.
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so any Throwable is thrown as is. The return type only
        // lets callers write "throw".
        throw (T) thrown;
    }
}
