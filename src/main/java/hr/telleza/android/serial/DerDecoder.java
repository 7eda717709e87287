package hr.telleza.android.serial;

import hr.telleza.android.util.ArgumentMerger;
import hr.telleza.android.util.ByteArray;

import java.util.Vector;

/**
 * ASN.1 obvezuje da se za definiciju tipa podataka koristi koncept
 * T,L,V(tag,length,value). DER (distinguished encoding rules) predstavlja high
 * <i>endian</i> pravila kodiranja podataka u TLV po ASN.1 standardu. DER
 * kodificira cjelokupni paket (package) podataka u jedan ogromni TLV dio i
 * definira koji tip podatka ima koji tag.
 */
public final class DerDecoder {

    /**
     * Strips one trailing space from each decoded string, to match DerEncoder's padStrings. A
     * string with a real trailing space is also shortened when the encoder did not pad.
     */
    private boolean trimStrings = true;

    /**
     * Dekodira principijelno stabl podataka. Moguća primjena rekurzija za
     * stable koji imaju više razina. Dobavlja DER poruku koju aplikacija
     * primi. Kao stablo podatke rekurzivno razmata sve dok ne pogoda na
     * najnižu razinu TLV struktuirane poruke.
     *
     * @param derArray DER kodirani paket
     * @return polje podataka koje jednak je kao što je slano od strane
     *         aktivnog principala
     * @throws Exception u slučaju pojave bilo koje greške
     */
    private Object[] decodeItems(byte[] derArray) throws Exception {

        Vector realStructure = new Vector();

        // Only a top-level 0x30 sequence is accepted. An empty array throws
        // ArrayIndexOutOfBoundsException here.
        if (derArray[0] != 0x30) {
            realStructure = null;
        } else {

            // Koristi readTlvHeader ul.param. offset onom bitu ispod
            // posljednjeg headera koji je pročitan u prethodnoj iteraciji
            int[] tlvHeader = DerUtil.readTlvHeader(derArray, 0);
            if (tlvHeader != null) {
                int[] tlvHeader2;
                // Walks the direct children only. Each step advances by the child's header plus
                // content. For 30 06 02 01 35 04 01 41 the children start at offsets 2 and 5, and
                // the walk stops at 8. Bytes after the outer content are ignored.
                for (int offset = tlvHeader[0]; offset < tlvHeader[0] + tlvHeader[1]; offset += tlvHeader2[0]
                        + tlvHeader2[1]) {

                    tlvHeader2 = DerUtil.readTlvHeader(derArray, offset);
                    if (tlvHeader2 == null) {
                        realStructure = null;
                        break;
                    } else {
                        // Each child adds three entries: offset, header length and content length.
                        // This is why the size is checked mod 3 and read in steps of 3.
                        realStructure.addElement(new Integer(offset));
                        realStructure.addElement(new Integer(tlvHeader2[0]));
                        realStructure.addElement(new Integer(tlvHeader2[1]));
                    }
                }
            } else {
            	realStructure = null;
			}
        }

        if (realStructure == null) {
            throw new Exception("DER structure not recognized");
        }

        if (realStructure.size() % 3 != 0) {
            throw new Exception("DER message must have numRootItems mod 3 = 0");
        }

        Vector payloadVector = new Vector(realStructure.size() / 3);

        // U realStructure vektoru su po tri stavke za jedan objekt. Samo su
        // razmaknute. Ovo je i pomoć za odluku što se constructa
        for (int i = 0; i < realStructure.size(); i += 3) {

            byte tag = derArray[Integer.parseInt(realStructure.elementAt(i)
                    .toString())];
            // The exact bytes 05 00 give null content. Otherwise only the content bytes after the
            // child's header are copied.
            byte[] itemBytes = (derArray[Integer.parseInt(realStructure
                    .elementAt(i).toString())] == 0x05 && derArray[Integer
                    .parseInt(realStructure.elementAt(i).toString()) + 1] == 0x00) ? null
                    : ByteArray.copyOfRange(
                            derArray,
                            Integer.parseInt(realStructure.elementAt(i)
                                    .toString())
                                    + Integer.parseInt(realStructure
                                            .elementAt(i + 1).toString()),
                            Integer.parseInt(realStructure.elementAt(i + 2)
                                    .toString()));

            // Decode stored objects
            Object realItem = null;
            // PlainBytes
            if (tag == 0x52) {
                realItem = new ByteArray(itemBytes);
            }
            // UTF-8 String
            else if (tag == 0x04) {
                String str = new String(itemBytes, "UTF-8");
                realItem = str;
                if (trimStrings && str.endsWith(" ")) {
                    realItem = str.substring(0, str.length() - 1);
                }
            }
            // Double, ASCII type
            else if (tag == 0x53) {
                // Malformed decimal text throws NumberFormatException, which decode() passes on
                // unchecked.
                realItem = Double.valueOf(new String(itemBytes, "UTF-8"));
            }
            // Integer, ASCII type
            else if (tag == 0x02) {
                realItem = Integer.valueOf(new String(itemBytes, "UTF-8"));
            }
            // Long, ASCII type
            else if (tag == 0x51) {
                realItem = new Long(Long.parseLong(new String(itemBytes,
                        "UTF-8")));
            }
            // Boolean
            else if (tag == 0x50) {
                // True only when the first content byte is 0x01. Empty content throws here.
                realItem = new Boolean(itemBytes[0] == 0x01);
            }
            // PackedObjects
            else if (tag == 0x30) {
                // The nested copy keeps its own header, because decodeItems requires a leading
                // 0x30.
                realItem = decodeItems(ByteArray.copyOfRange(derArray, Integer
                        .parseInt(realStructure.elementAt(i).toString()), Integer
                        .parseInt(realStructure.elementAt(i + 1).toString())
                        + Integer.parseInt(realStructure.elementAt(i + 2)
                                .toString())));
            }
            // Null
            else if (tag == 0x05) {
            	// realItem stays null
            } else {
                // An unknown tag still adds a null entry, so later items keep their positions.
                realItem = null;
            }
            payloadVector.addElement(realItem);
        }

        Object[] returnArray = new Object[payloadVector.size()];
        returnArray = ArgumentMerger.toArray(payloadVector, returnArray);
        return returnArray;
    }

    /**
     * Dekodira alate i objekte iz DER kodiranog paketa. Pakiranjem se selektiraju elementi
     * s početka paketa i formira se DER paket za kodiranje u polje kao izlaz
     * metode.
     *
     * @param derPayload DER kodirani paket. Bez transport headera tipa TTL i pripadajuće
     * 					 duljine.
     * @return polje samo sa željenim podatcima.
     */
    public final Object[] decode(byte[] derPayload) {
        try {
            return decodeItems(derPayload);
        } catch (Exception e) {
            // The "DER structure not recognized" Exception also leaves here without being
            // declared.
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
